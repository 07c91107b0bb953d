/*
 * Checked exception CellConverter throws when a cell's type cannot be converted.
 */
package dataimport.hssfHelper;

public class NotConvertableException extends Exception{

	private static final long serialVersionUID = 4874893612791026743L;

	public NotConvertableException(String string) {
		super(string);
	}
	
	
}
