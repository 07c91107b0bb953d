package dataimport.hssfHelper;

import org.apache.poi.hssf.usermodel.HSSFCell;

/**
 * Encapsulated all logic needed to convert cells into primitive types.
 */
public class CellConverter {

	/**
	 * Converts excel cells into Doubles. Cells that are neither numeric
	 * nor string cells throw a NotConvertableException.
	 */
	public static Double asDouble(HSSFCell srcCell)
		throws NotConvertableException{
		// Blank and error cells leave this at NaN, which is refused below.
		Double ret = Double.NaN;
		switch(srcCell.getCellType()){
		case HSSFCell.CELL_TYPE_NUMERIC:
			ret = srcCell.getNumericCellValue();
			break;
		case HSSFCell.CELL_TYPE_STRING:
			// Text that Double.valueOf rejects, such as "12,5", propagates the unchecked
			// NumberFormatException to the caller.
			ret = Double.valueOf(srcCell.getStringCellValue());
			break;
		case HSSFCell.CELL_TYPE_BLANK:
			break;
		case HSSFCell.CELL_TYPE_ERROR:
			break;
		}
		if(ret.isNaN())
			throw new NotConvertableException(
					"cell type " + srcCell.getCellType()+
					" cannot be converted into a Double.");
		return ret;
	}
	
	/**
	 * Converts a given {@link HSSFCell} into a String.
	 * @param srcCell
	 * @return the inner String value of the given {@link HSSFCell}
	 * @throws NotConvertableException if the given cell 
	 * does not contain a valid String.
	 */
	public static String asString(HSSFCell srcCell)
		throws NotConvertableException{
		String ret = null;
		switch(srcCell.getCellType()){
		case HSSFCell.CELL_TYPE_NUMERIC:
			// Numeric cells go through Double.toString, so 3 becomes "3.0".
			ret = Double.toString(srcCell.getNumericCellValue());
			break;
		case HSSFCell.CELL_TYPE_STRING:
			ret = srcCell.getStringCellValue();
			break;
		case HSSFCell.CELL_TYPE_BLANK:
			// Blank cells give an empty string. Only error cells and other cell types throw.
			ret = "";
			break;
		case HSSFCell.CELL_TYPE_ERROR:
			break;
		}
		if(ret == null)
			throw new NotConvertableException(
					"cell type " + srcCell.getCellType()+
					" cannot be converted into a String.");
		return ret;
	}
	
 
	/**
	 * Formats an input string to be parsable into a double.
	 */
	public static String makeAsParsableDouble(String saeValue) {

		
		String ret = saeValue;
		try{
			// Fast path: input that already parses is returned unchanged.
			Double.parseDouble(ret); //very fast if it can be parsed.
		}catch(NumberFormatException nfe){
			ret = ret.trim();
			
			//If the value finishes with a %-sign, divide it by 100
			double mult = 1.0;
			int position = ret.lastIndexOf('%');
			// Only a trailing percent sign counts, so "50 %" becomes "0.5".
			if(position >= 0 && position==ret.length()-1){
				String s = ret.substring(0,ret.length()-1);
				mult = 1/100.0;
				ret = s;
			}
	
			// A comma decimal separator is accepted, so "3,5" becomes "3.5".
			ret = ret.replace(',', '.');
			try{
				double d = Double.parseDouble(ret);
				d = d*mult;
				ret = Double.toString(d);
			}catch(NumberFormatException nfe2){
				//Remove all non-numeric
				StringBuffer sb = new StringBuffer();
				// Keeps only ASCII digits and dots, so signs, exponents and percent scaling are
				// lost: "-5 kg" yields "5". The result may still not parse, e.g. "abc" yields "".
				for(byte c : ret.getBytes()){
					if((c>=48 && c<=57) || c == '.'){
						sb.append((char)c);
					}
				}
				ret = sb.toString();
				
			}
		}
		return ret;
	}
	
}
