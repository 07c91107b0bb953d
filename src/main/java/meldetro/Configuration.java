/*
 * Key/value settings that inherit all their behaviour from java.util.Properties.
 */
package meldetro;

import java.util.Properties;

public class Configuration extends Properties {

	private static final long serialVersionUID = -3870638685993491414L;
	
}
