/*
 * Unchecked error for a configuration property that is not present.
 */
package dataimport;

public class NoOptionSetException extends RuntimeException {

	private static final long serialVersionUID = 7966806609160971008L;

}
