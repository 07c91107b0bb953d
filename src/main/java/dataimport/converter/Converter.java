package dataimport.converter;

/**
 * Interface for all converters.
 * 
 * Trivially converters convert an {@link Object} into a primitive *.java.*.*Value
 * such as {@link Double}.
 * 
 *
 */
public interface Converter<T> {

	/**
	 * Tries to convert the value into the T-object.
	 * If it cannot be done, either null is returned.
	 * @param value
	 * @return the parsed value or null if it cannot be converted.
	 */
	public T convert(Object value);
	
	/**
	 * {@link Converter#lastWasUnparsable()} indicates whether the
	 * last object was succesfully converted or there were any issues
	 * or exceptions which "destroyed" the conversion.
	 * @return
	 */
	public boolean lastWasUnparsable();
	
}
