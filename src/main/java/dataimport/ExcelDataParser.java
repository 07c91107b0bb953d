/*
 * Imports workbooks read through POI's HSSF classes into Car objects held by a
 * MultivariateTimeSeriesHost, and returns a sorted list of the names it collected. The sheet
 * range, header row and columns, a column skip count and the first series column are integers read
 * from a Configuration. When none is set, parseTimeSeriesData loads one from the classpath or
 * through Swing dialogs. Row layout is fixed in code: each sheet holds blocks of three rows, one
 * carrying a code and SAE value and two that each yield information cells and a spectrum series.
 */
package dataimport;

import fenroRel.Car;

import dataimport.hssfHelper.CellConverter;
import dataimport.hssfHelper.NotConvertableException;

import meldetro.ConfiguratableDataParser;
import meldetro.Configuration;
import meldetro.MultivariateTimeSeries;
import meldetro.MultivariateTimeSeriesHost;
import meldetro.TimeSeries;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Comparator;
import java.util.InvalidPropertiesFormatException;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.logging.XMLFormatter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelDataParser implements ConfiguratableDataParser {
	
	/**
	 * Orders strings by their natural order, so the name set below stays sorted and free of
	 * duplicates.
	 */
	public class StringComparator<T> implements Comparator<String>{

		@Override
		public int compare(String o1, String o2) {
			return o1.compareTo(o2);
		}
		
	}

	private static Logger activityLogger = Logger.getLogger(ExcelDataParser.class.getSimpleName());
	/**
	 * When set, the static block writes log records as XML to a file in the working directory at
	 * class load; a failure to open it is only printed.
	 */
	private static boolean shouldUseFilesForLogging = true;
	/**
	 * Returned by the property getters when a configured value is not an integer.
	 */
	private static final int indicatorForParsingError = Integer.MIN_VALUE;
	
	static{
		if(shouldUseFilesForLogging){
			File xmlLog	= new File("excelDataParserLog.xml");
			
			try {
				xmlLog.createNewFile();				
				Handler h = new StreamHandler(new FileOutputStream(xmlLog), new XMLFormatter());
				h.setLevel(Level.INFO);
				activityLogger.addHandler(h);
			} catch (IOException e) {
				System.err.println("error creating log-File");
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void cleanData() {
		activityLogger.log(Level.INFO, "cleanData() not implemented yet.");
	}
	
	/**
	 * Stays null until set or loaded; parseTimeSeriesData tries to load it on demand.
	 */
	private Configuration configurationToUse;
	/**
	 * Classpath resource name for the default configuration.
	 */
	private String configFile = "excelDataParserConfig.xml";
	/**
	 * Property keys; each value must parse as an int.
	 */
	private static final String START_POSITION_TIME_SERIES = "startTimeSeries";
	private static final String NUMBER_OF_SKIP_COLUMNS = "skipColumnsNumber";
	private static final String END_PREHEADER_COLUMN = "endPreheader";
	private static final String START_PREHEADER_COLUMN = "startPreheader";
	private static final String START_SHEET_PROPERTY_STRING = "startSheet";
	private static final String END_SHEET_PROPERTY_STRING = "endSheet";
	private static final String PREHEADER_ROW = "preheaderRow";
	
	
	@Override
	public Configuration getConfiguration(){
		return this.configurationToUse;
	}
	/**
	 * Same pattern as the other configured getters: a non-numeric value yields the sentinel, while
	 * a missing configuration or key throws from lookupProperty uncaught.
	 */
	private int getEndSheet() {
		int toRet = indicatorForParsingError;
		try{
			toRet = lookupProperty(END_SHEET_PROPERTY_STRING);
		}catch(NumberFormatException e){
			
		}
		return toRet;
	}
	/**
	 * Fixed layout that ignores the sheet index: every sheet's first block starts at row 1.
	 */
	private int getFirstTimeSeriesRow(int sheetIndex) {
		return 1;
	}
	/**
	 * Each data set takes three rows, the block row and two series rows, so block starts are 1, 4,
	 * 7, ...
	 */
	private int getGapBetweenSeparateDataSets(int sheetIndex) {
		return 3;
	}
	/**
	 * Last row at which a block may start, per sheet. Sheet 2 gives 14, so blocks start at 1, 4,
	 * 7, 10 and 13, which is five data sets. Sheet 5 and sheets outside 2 to 7 allow only the
	 * block at row 1.
	 */
	private int getLastTimeSeriesRow(int sheetIndex) {
		switch(sheetIndex){
		case 2:
			return 14;
		case 3:
			return 26;
		case 4: 
			return 17;
		case 5: 
			return 2;
		case 6: 
			return 11; 
		case 7: 
			return 8;
		default:
			return 1;
		}
	}
	private int getPreheaderEndColumn() {
		int toRet = indicatorForParsingError;
		try{
			toRet = lookupProperty(END_PREHEADER_COLUMN);
		}catch(NumberFormatException e){
			
		}
		return toRet;
	}
	/**
	 * Reads one configured row for all sheets; the index is not used.
	 */
	private int getPreheaderRowIndex(int sheetIndex) {
		int toRet = indicatorForParsingError;
		try{
			toRet = lookupProperty(PREHEADER_ROW);
		}catch(NumberFormatException e){
			
		}
		return toRet;
	}
	private int getPreheaderStartColumn() {
		int toRet = indicatorForParsingError;
		try{
			toRet = lookupProperty(START_PREHEADER_COLUMN);
		}catch(NumberFormatException e){
			
		}
		return toRet;
	}
	private int getSkipFirstNColumnsInTimeSeriesExtraction() {
		int toRet = indicatorForParsingError;
		try{
			toRet = lookupProperty(NUMBER_OF_SKIP_COLUMNS);
		}catch(NumberFormatException e){
			
		}
		return toRet;
	}
	private int getStartPositionOfTimeSeries() {
		int toRet = indicatorForParsingError;
		try{
			toRet = lookupProperty(START_POSITION_TIME_SERIES);
		}catch(NumberFormatException e){
			
		}
		return toRet;
	}
	private int getStartSheet() throws NoConfigurationSetException {
		int toRet = indicatorForParsingError;
		try{
			toRet = lookupProperty(START_SHEET_PROPERTY_STRING);
		}catch(NumberFormatException e){
			
		}
		return toRet;
	}
	/**
	 * Checks run in order: no configuration throws NoConfigurationSetException, an absent key
	 * throws NoOptionSetException, and a non-integer value throws NumberFormatException.
	 */
	private int lookupProperty(String what) throws NumberFormatException,
			NoConfigurationSetException, NoOptionSetException {
		if(this.getConfiguration()==null)throw new NoConfigurationSetException();
		String prop = this.getConfiguration().getProperty(what);
		if(prop == null) throw new NoOptionSetException();
		return Integer.parseInt(prop);
	}
	@Override
	public void parseStaticData(URL url) {
		activityLogger.log(Level.INFO, "parseStaticData(URL) not implemented yet.");
	}
	@Override
	public String[] parseStaticData(URL url, MultivariateTimeSeriesHost mtsh) {
		activityLogger.log(Level.INFO, "cleanData(URL, MultivariateTimeSeriesHost):String[] not implemented yet.");
		return null;
	}
	
	/**
	 * When true, a missing configuration opens modal Swing dialogs, which need a display and block
	 * until answered.
	 */
	private boolean interactiveMode = true;
	
	@Override
	public String[] parseTimeSeriesData(URL timeSeriesData,MultivariateTimeSeriesHost tmtsh) {
		// Resolution order: an existing configuration, then the classpath default, then a file the
		// user picks, and otherwise null is returned without reading the workbook.
		if(this.getConfiguration()==null){
			this.loadDefaultConfiguration();
			if(this.getConfiguration()==null){
				System.err.println("Warning: no configuration set for " + this.getClass().getCanonicalName());
				if(this.interactiveMode){
					int result = JOptionPane.showConfirmDialog(null, "You've chosen an Excel-File.\n" +
							"Unfortunately a configuration file has to be set which was not found.\n" +
							"Do you wish to select this file manually?\n" +
							"(You have to select this file in order to procreed.)", "An error has occurred", JOptionPane.YES_NO_OPTION);
					if(result == JOptionPane.YES_OPTION){
						boolean couldLoad = false;
						JFileChooser jfc = new JFileChooser();
						jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
						jfc.setMultiSelectionEnabled(false);
						jfc.setDialogTitle("Please select a config file");
						// Repeats the chooser until a file loads or the user cancels; a file that
						// fails to load, or any other chooser result, reopens the dialog.
						while(!couldLoad){							
							int res = jfc.showOpenDialog(null);
							switch(res){
							case JFileChooser.APPROVE_OPTION:
								File f = jfc.getSelectedFile();
								try {
									this.loadConfiguration(f.toURL());
									couldLoad = true;
								} catch (InvalidPropertiesFormatException
										| MalformedURLException e) {
								} catch (IOException e) {
								}								
								break;
							case JFileChooser.CANCEL_OPTION:
								couldLoad = true;
								break;
							}
						}
					}
				}
				if(this.getConfiguration() == null){
					activityLogger.log(Level.WARNING, "no configuration set and could not load a cofiguration by myself. nothing was parsed, returning nothing.");
					return null;
				}
			}else{
				activityLogger.log(Level.INFO, "loaded standard-Configuration. You may set your costum configuration using the setConfiguration()-Method.");
			}
		}
		
		// Collects names across all sheets; duplicates merge and the returned array is sorted.
		Set<String> timeSeriesNames = new TreeSet<String>(new StringComparator());
		
		try {
			POIFSFileSystem fs = new POIFSFileSystem(timeSeriesData.openStream());
			HSSFWorkbook wb = new HSSFWorkbook(fs);

			// Sheet bounds are inclusive and re-read on every pass; POI sheet indices start at 0.
			for(int i=this.getStartSheet();i<=this.getEndSheet(); i++){
				activityLogger.log(Level.INFO, "working on sheet "+i);
				HSSFSheet sheet = wb.getSheetAt(i);

				// Inclusive column range, so columns 0 to 7 give eight names.
				String[] headerNames = new String[this.getPreheaderEndColumn()-this.getPreheaderStartColumn()+1];
				
				int preheaderRowNumber = this.getPreheaderRowIndex(i);
				
				short firstHeaderColumn = (short)this.getPreheaderStartColumn();
				HSSFRow currentRow = sheet.getRow(preheaderRowNumber);
				
				for(short preheaderIterator = firstHeaderColumn;
						preheaderIterator <= this.getPreheaderEndColumn();
						preheaderIterator++){
					// Every cell in the header range must exist and hold text; a missing cell
					// throws a NullPointerException that is not caught below.
					headerNames[preheaderIterator-firstHeaderColumn] = 
							currentRow.getCell(preheaderIterator).getStringCellValue();
					// Only columns at offset 2 or more from the first header column add the two
					// prefixed names.
					if(preheaderIterator > firstHeaderColumn+1){
						timeSeriesNames.add("As is_"+headerNames[preheaderIterator-firstHeaderColumn]);
						timeSeriesNames.add("Fully taped_"+headerNames[preheaderIterator-firstHeaderColumn]);
					}
				}
				int datasetCounter = 0;
				for(int rowCounter = this.getFirstTimeSeriesRow(i);
						rowCounter <= this.getLastTimeSeriesRow(i);
						rowCounter+=this.getGapBetweenSeparateDataSets(i)){
					activityLogger.log(Level.INFO, "reading dataset "+i + ":" + datasetCounter);
					currentRow = sheet.getRow(rowCounter);
					
					// Column 1 holds the code and column 2 the SAE value, whatever the configured
					// header columns are.
					String codeValue = currentRow.getCell(1).getStringCellValue();
					HSSFCell saeCell = currentRow.getCell(2);
					
					MultivariateTimeSeries currentCarObject = new Car(codeValue);
					
					// The SAE value is stored twice, under the header at offset 1 and under
					// "survival_class".
					try {
						String saeValue = CellConverter.asString(saeCell);
						saeValue = CellConverter.makeAsParsableDouble(saeValue);
						currentCarObject.addAdditionalInformation(headerNames[1],
								saeValue);
						currentCarObject.addAdditionalInformation("survival_class", saeValue);
					} catch (NotConvertableException e1) {
						activityLogger.log(Level.WARNING, "Could not extract SAE-Value for code "+codeValue+". Skipping entry.");
						e1.printStackTrace();
						// Skips the rest of the block, so the object is not added and the counter
						// is unchanged, but the row loop still advances by the gap.
						continue;
					}
					// With a gap of 3, the series rows are the two rows after the block row.
					for(int contentIterator = rowCounter+1;
							contentIterator < rowCounter+this.getGapBetweenSeparateDataSets(i);
								contentIterator++){
						currentRow = sheet.getRow(contentIterator);
						String timeSeriesName = currentRow.getCell(1).getStringCellValue();
						
						// Columns 3 to 6 pair with header offsets 2 to 5, stored as
						// "<series>_<header>"; a cell that cannot be converted is skipped alone.
						int[] mdCells = new int[]{3,4,5,6};
						for(int j = 0; j<mdCells.length; j++){
							HSSFCell cell = currentRow.getCell(mdCells[j]);
							try {
								String cellValue = CellConverter.asString(cell);
								currentCarObject.addAdditionalInformation(timeSeriesName + "_"+headerNames[j+2],
										cellValue);
							} catch (NotConvertableException e) {
								e.printStackTrace();
								continue;
							}
						}
						
						// The spectrum series gets a "_Spectra" suffix and that name joins the
						// returned set.
						timeSeriesName = timeSeriesName + "_Spectra";
						timeSeriesNames.add(timeSeriesName);
						currentCarObject.createTimeSeries(timeSeriesName);
						TimeSeries ts = currentCarObject.getTimeSeries(timeSeriesName).getContent();
						

						// Per-series information comes from the header columns after the
						// configured skip, each keyed by its header name.
						for(short preheaderIterator = 
								(short) (firstHeaderColumn+this.getSkipFirstNColumnsInTimeSeriesExtraction());
								preheaderIterator <= this.getPreheaderEndColumn();
								preheaderIterator++){
							HSSFCell currentCell = currentRow
									.getCell(preheaderIterator);
							try {
								String currentValue = CellConverter.asString(currentCell);
								ts.addAdditionalInformation(headerNames[preheaderIterator-firstHeaderColumn],
										currentValue);
							} catch (NotConvertableException e) {
								activityLogger.log(Level.WARNING, "error while parsing header information for TimeSeries-Data. " +
										"The value of cell " + currentCell + " could not be convertet into a String. " +
										"Skipping this entry.");
								e.printStackTrace();
							}
						}
						//adding actual TimeSeries data:
						for(short startIteratorForTimeSeries = (short) this.getStartPositionOfTimeSeries();
								currentRow.getCell(startIteratorForTimeSeries) != null;
									startIteratorForTimeSeries++){
							HSSFCell currentCell = currentRow.getCell(startIteratorForTimeSeries);
							try {
								ts.addValue(CellConverter.asDouble(currentCell));
							} catch (NotConvertableException e) {
								activityLogger.log(Level.WARNING, "error while parsing timeSeries information for TimeSeries-Data. " +
										"The value of cell " + currentCell + " could not be convertet into a Double. " +
										"Skipping this entry.");
								e.printStackTrace();
							}
						}
					}
					// Added without checking the host, so a code seen in two blocks yields two
					// objects.
					tmtsh.add(currentCarObject);
					datasetCounter++;
				}
			}
		} catch (IOException e) {
			// Only IO errors are wrapped here; runtime errors such as missing rows reach the
			// caller unchanged.
			throw new RuntimeException(e);
		}
		String[] ret = new String[timeSeriesNames.size()];
		return timeSeriesNames.toArray(ret);
	}

	/**
	 * Any load error is printed and leaves the configuration null, so the caller moves on to its
	 * next fallback.
	 */
	private void loadDefaultConfiguration(){
		try {
			URL defaultConfig = this.getClass().getClassLoader().getResource(configFile);
			// no default configuration on the classpath: leave the configuration unset
			if(defaultConfig != null){
				loadConfiguration(defaultConfig);
			}
		} catch (InvalidPropertiesFormatException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the configuration only after the XML loads without error, and also returns it.
	 */
	private Configuration loadConfiguration(URL u) throws InvalidPropertiesFormatException, IOException{
		Configuration con = new Configuration();
		con.loadFromXML(u.openStream());
		this.setConfiguration(con);
		return con;
	}

	@Override
	public void setConfiguration(Configuration newConfig) {
		// Setting null makes the next parse try the default again.
		this.configurationToUse = newConfig;
	}

}
