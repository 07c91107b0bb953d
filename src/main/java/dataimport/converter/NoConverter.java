package dataimport.converter;

/**
 * 
 * Is used to return the Object that was input without any casting or parsing
 * is done. By default returns the same object., BUT you may implement
 * convert to return anything you can create using your inputobject. 
 * Whenever using any functionality, be aware, that the inputobject
 * is of the same type as the ouputobject is.
 * 
 * 
 * 
 */
public class NoConverter<T> implements Converter<T>{

	/**
	 * Basically does no conversion effect, and casts the Object to the
	 * desired object.
	 * 
	 * Can be overridden to produce any object whose constructor allows that.
	 */
	public T convert(Object o){
		// Unchecked cast: a wrong T is not detected here but where the caller first uses the
		// result as T.
		return (T)o;
	}

	/**
	 * Never reports failure, since no parsing is done.
	 */
	public boolean lastWasUnparsable(){
		return false;
	}
}
