package meldetro;

/**
 * Every component aka class, which can be configured with parameter has to implement this class.
 * 
 * 
 */


public interface Configuratable {

	/**
	 * Configuration is a java.util.Properties subclass.
	 */
	public void setConfiguration(Configuration properties);
	public Configuration getConfiguration();
	
}
