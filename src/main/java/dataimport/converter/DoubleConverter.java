package dataimport.converter;

/**
 * Accepts null, Double or String input. The lastWasUnparsable flag reflects only the most recent
 * convert call, so one instance cannot serve concurrent conversions.
 */
public class DoubleConverter implements Converter<Double>{

	private static Double DEFAULT_RETURN_WHEN_NON_STRING = null;
	private static Double DEFAULT_RETURN_WHEN_NOT_PARSABLE = null;
	
	private boolean lastWasUnparsable = false; 
	
	/**
	 * Parses a given {@link Object} as a {@link Double} and if the object is null
	 * return null as value.
	 * If the object is neither a Double nor a String, or it is a String that
	 * cannot be parsed into a double, returns null as well.
	 */
	public Double convert(Object o){

		//IF the input is null, return null as well
		if(o==null){
			lastWasUnparsable=true;
			return null;
		}
		
		if(o instanceof Double){
			lastWasUnparsable = false;
			return (Double) o;
		}
		
		if(!(o instanceof String)){
			lastWasUnparsable = true;
			return DoubleConverter.DEFAULT_RETURN_WHEN_NON_STRING;
		}	
		
		String s = (String) o;
		try{
			// The flag is cleared before parsing and set again by the catch. For example, "1e3"
			// yields 1000.0 and "abc" yields null.
			lastWasUnparsable = false;
			return Double.valueOf(s);
		}catch(NumberFormatException e){
			lastWasUnparsable = true;
			return DoubleConverter.DEFAULT_RETURN_WHEN_NOT_PARSABLE;
		}
	}

	public boolean lastWasUnparsable(){
		return lastWasUnparsable;
	}
}
