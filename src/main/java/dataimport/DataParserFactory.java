/*
 * Chooses a parser by a case-insensitive type string: "csv" gives the CSV parser, the four Excel
 * constants give the Excel parser, and any other type falls back to CSV. A null type throws.
 */
package dataimport;

import meldetro.DataParser;

public class DataParserFactory {
	public static final String EXCEL2 = "do";
	public static final String EXCEL3 = "xls";
	public static final String EXCEL = "excel";
	public static final String EXCEL4 = "xlsx";
	public static final String CSV = "csv";
	
	public static DataParser getParserFor(String type){
		// Every request prints its type to standard error.
		System.err.println("type is " +type);
		if(type.equalsIgnoreCase(CSV))return new CsvDataParser();
		if(type.equalsIgnoreCase(EXCEL))return new ExcelDataParser();
		if(type.equalsIgnoreCase(EXCEL2))return new ExcelDataParser();
		if(type.equalsIgnoreCase(EXCEL3))return new ExcelDataParser();
		if(type.equalsIgnoreCase(EXCEL4)) return new ExcelDataParser();
		
		return new CsvDataParser();
	}
}
