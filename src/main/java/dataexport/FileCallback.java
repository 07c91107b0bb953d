/*
 * Writes each XML export result to a file in the directory given to the constructor.
 * getStreamResult opens a FileOutputStream, named either plainly after the parameter or, when a
 * filename pattern is set, by parseFilename. parseFilename fills the pattern's placeholders from
 * the export configuration, so a non-empty pattern needs setExportConfig to have been called
 * first. When the target exists and overwriting is off, getMaxSuffix and includeNumber pick the
 * first free numbered variant.
 */
package dataexport;

import fenroRel.OutputCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.xml.transform.stream.StreamResult;

/**
 * Helferklasse um Ergebnisse des {@link XmlExport} in eine XML-Datei zu schreiben.
 * Wird via setExportConfig bzw. setFileNamePattern konfiguriert.
 * 
 *
 */
public class FileCallback implements OutputCallback{


	private static final String XML_FILE_EXTENSION = ".xml";

	private String fileNamepattern="";

	private File dir;


	private XmlExport.XmlExportConfiguration exportConfig;

	public FileCallback(File preprocessingSaveDirectory){
		this.dir=preprocessingSaveDirectory;
	} 
	
	/**
	 * Methode um ein Datum in einem String-Format darzustellen. Vom Format
	 * ddMMjjjj_HHmmss
	 */
	private CharSequence formatDate(Date creation) {
		Calendar c = Calendar.getInstance();
		c.setTime(creation);
		String day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		// Calendar months count from 0, hence the +1. Day 5, month index 2, hour 9, minute 7 and
		// second 3 give "0503" + year + "_090703".
		String month = Integer.toString(c.get(Calendar.MONTH) + 1);
		String year = Integer.toString(c.get(Calendar.YEAR));
		String minute = Integer.toString(c.get(Calendar.MINUTE));
		String hour = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
		String second = Integer.toString(c.get(Calendar.SECOND));

		if (day.length() < 2) {
			day = "0" + day;
		}
		if (month.length() < 2) {
			month = "0" + month;
		}
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		if (second.length() < 2) {
			second = "0" + second;
		}
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		return "" + day + month + year + "_" + hour + minute + second;
	}

	public int getMaxSuffix(final String fileBaseName){
		int suffixNumber=0;

		int maxSuffix=1000;

		// Tries name0.xml, name1.xml and so on, and returns the first number whose file does not
		// exist. If all 1000 exist, it falls back to 0.
		for(int currentCnt=0;currentCnt<maxSuffix;currentCnt++){
			File toWriteTo = 
				new File(dir.getAbsolutePath() + File.separator + includeNumber(fileBaseName,currentCnt));
			if(!toWriteTo.exists()){
				return currentCnt; 
			}
		}
		return 0;
	}
	
	@Override
	public StreamResult getStreamResult(String parameterName) throws IOException {
		File out = new File(dir.getAbsolutePath()+File.separator+parameterName+XML_FILE_EXTENSION);
		// With an empty pattern the file is simply parameterName.xml.
		if(!"".equals(fileNamepattern)){
			out=parseFilename(parameterName);
		}
		return new StreamResult(new FileOutputStream(out));
	}

	/**
	 * Inserts the number before the last dot, so "a.xml" with 3 gives "a3.xml". The name needs a
	 * dot; parseFilename ensures one by appending ".xml".
	 */
	private String includeNumber(String filename, int number){
		int dotPos = filename.lastIndexOf(".");
		return filename.substring(0,dotPos) + number + filename.substring(dotPos);
	}
	
	private File parseFilename(String parametername) {
		// This changes the stored pattern, so the extension is added only once.
		if(fileNamepattern.lastIndexOf(XML_FILE_EXTENSION) == -1){
			fileNamepattern+=XML_FILE_EXTENSION;
		}
		String filename =fileNamepattern;
		Date creation = this.exportConfig.getPreprocessingDistanceMapCreator().getCreationDate();
		String distMeasure = 
			this.exportConfig.getPreprocessingDistanceMapCreator().getConfiguration().getDistanceMeasureStrategy().getFriendlyName();
		// %D is the creation date, %M the distance measure name and %P the parameter. For example,
		// "%P_%D" with "weight" gives "weight_05032024_090703.xml". Any other % signs are then
		// removed.
		filename = filename.replace("%D", formatDate(creation));
		filename = filename.replace("%M", distMeasure);
		filename = filename.replace("%P", parametername);
		filename=filename.replace("%", "");
		
		File toWriteTo = new File(dir.getAbsoluteFile()+File.separator+filename);
		// A numbered name is used only when the plain name is taken and overwriting is off.
		if(toWriteTo.exists() && !this.exportConfig.isShouldOverwriteExistingFiles()){
			//Bestimme Anzahl der bereits vorhandenen gleichen Exporte und setze Anzahl als suffix an
				int suffixNumber=getMaxSuffix(filename);

				toWriteTo = 
					new File(dir.getAbsolutePath() + File.separator + includeNumber(filename,suffixNumber));
				try {
					System.out.println(toWriteTo.getCanonicalPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		boolean creationSucessful=false;
		try {
			creationSucessful = toWriteTo.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return toWriteTo;
	}


	/**
	 * Setzt die Konfiguration, welche Informationen beinhaltet,
	 * die zum Parsen des Dateinamensstring benoetigt werden,
	 * und uebernimmt daraus das Dateinamensmuster.
	 */
	public void setExportConfig(XmlExport.XmlExportConfiguration config){
		this.exportConfig=config;
		// The pattern is copied here, so a later setFileNamePattern call replaces it.
		this.fileNamepattern=exportConfig.getFilenamePattern();
	}
	
	public void setFileNamePattern(String text){
		this.fileNamepattern=text;
	}
}
