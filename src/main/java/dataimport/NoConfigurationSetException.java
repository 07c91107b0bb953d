/*
 * Unchecked error for a property lookup with no configuration set.
 */
package dataimport;

public class NoConfigurationSetException extends RuntimeException {

	private static final long serialVersionUID = -5905000092898913752L;

}
