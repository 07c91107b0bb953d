package fenroRel;

import dataexport.XmlExport;
import dataexport.converter.EHochConversion;

import dataimport.DataParserFactory;

import lannoVan.DistanceMapCreator;
import lannoVan.DistanceMeasureConfiguration;

import meldetro.DataParser;
import meldetro.MultivariateTimeSeries;
import meldetro.MultivariateTimeSeriesHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.logging.XMLFormatter;

import relational.preprocessing.XMLFilter;

public class Start {

	private static Logger activityLogger;

	/**
	 * Klasse, um den Durchschnitt zu berechnen.
	 */
	public static class MedianCalculationDT{
		private int anzahlElemente =0;
		private double summeDerEinzelnenWerte =0;
		
		/**
		 * Values equal to Double.MAX_VALUE are skipped entirely, so they change neither the count
		 * nor the sum.
		 */
		public synchronized void add(double toAdd){
			if(toAdd!= Double.MAX_VALUE){
				anzahlElemente++;
				summeDerEinzelnenWerte+=toAdd;
			}
		}
		
		/**
		 * With no counted values this is 0.0/0 and returns NaN; no exception is thrown.
		 */
		public double getAverage(){
			return summeDerEinzelnenWerte/anzahlElemente;
		}
	}
	
	static{
		// Warnings and above from this logger are also written as XML to start.xml in the working
		// directory, which is truncated every time the class loads. If the file cannot be opened,
		// the class still loads and only the error is printed.
		activityLogger = Logger.getLogger("Start");
		File xmlLog = new File("start.xml");
		try {
			xmlLog.createNewFile();
			Handler h = new StreamHandler(new FileOutputStream(xmlLog), new XMLFormatter());
			h.setLevel(Level.WARNING);
			activityLogger.addHandler(h);
		} catch (IOException e) {
			System.err.println("error creating log-File");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Public and mutable. The ExtendedConfig overloads overwrite it, and the value stays in effect
	 * for later runs that pass a plain Config.
	 */
	public static int HOW_MANY_NEIGHBOURS_TO_GET = 5;
	
	private static final String outputDir = "." + File.separatorChar + "output" + File.separatorChar;
	private static boolean shouldNotOverwriteOldResults=false;
	
	private static final String SURVIVAL_CLASS_LOOKUPNAME = "survival_class";
	private static String typeOfDataSet = "homogenous";
	
	private static URI getBaseData(){
		String filename = "fenroRel" + File.separator + "Calcucare_Dialysis_Data_Base_100_plus.csv";
		return new File(filename).toURI();
	}
	
	private static URI getTimeSeriesData(){
		String filename = "fenroRel" + File.separator + "fiat_raw_data.do";
		return new File(filename).toURI();
	}
	
	public static XMLFilter start(Config conf, File timeSeriesFile){
		// The text after the last dot selects the parser: "data.csv" gives "csv", and a name
		// without a dot is used whole.
		String extension = timeSeriesFile.getName().substring(timeSeriesFile.getName().lastIndexOf(".")+1);
		return start(conf, timeSeriesFile.toURI(), extension);
	}
	
	public static XMLFilter start(ExtendedConfig conf, File timeSeriesFile) {
		String extension = timeSeriesFile.getName().substring(timeSeriesFile.getName().lastIndexOf(".")+1);
		return start(conf, timeSeriesFile.toURI(), extension);
	}
	
	public static XMLFilter start(Config conf, URI timeSeriesURI, String dataParser){
		return start(conf, timeSeriesURI, null, dataParser);
	}
	
	public static XMLFilter start(ExtendedConfig xmlconfig, URI timeSeriesURI, URI baseDataURI, String dataParser){
		// Both assignments change static state shared by all later exports. The cast below selects
		// the Config overload; without it this call would resolve to this same method and recurse.
		HOW_MANY_NEIGHBOURS_TO_GET = xmlconfig.HOW_MANY_NEIGHBORS;
		XmlExport.shouldNormalize = xmlconfig.normalizeValues;
		//Config (aber ExtendedConfig stammt davon ab)
		return start((Config)xmlconfig, timeSeriesURI, baseDataURI, dataParser);
	}
	
	public static XMLFilter start(ExtendedConfig xmlconfig, URI timeSeriesURI, String dataParser){
		return start(xmlconfig, timeSeriesURI, null, dataParser);
	}
	
	/**
	 * Returns at once with a filter fed by a background export thread. Returns null if an
	 * OutOfMemoryError or I/O exception occurs before the filter is created. A null time-series
	 * URI, or a data file that cannot be parsed, raises a RuntimeException that is not caught here.
	 */
	public static XMLFilter start(Config xmlconfig, URI timeSeriesURI, URI baseDataURI, String dataParser){
		DataParser dp = DataParserFactory.getParserFor(dataParser);
		XMLFilter xmlFilter=null;

		try {
			MultivariateTimeSeriesHost tmtsh = createTimeSeriesHost(timeSeriesURI, baseDataURI, dp);
			// This is the host's own Vector, not a copy.
			List<MultivariateTimeSeries> patientList = tmtsh.getObjects();
			DistanceMeasureConfiguration distMConfig = createDistanceMeasureConfig(xmlconfig);
			DistanceMapCreator dmc = new DistanceMapCreator();
			dmc.setToLoadFrom(patientList);
			dmc.setConfig(distMConfig);
			// Distances are computed synchronously on the calling thread before any export starts.
			dmc.computeResults();
			XmlExport exp = new XmlExport();
			// Piped streams need the reader and the writer on different threads, otherwise a full
			// pipe can block forever. That is why the export runs on its own thread while the
			// caller reads through the filter.
			PipedInputStream pis = new PipedInputStream();
			PipedOutputStream pos = new PipedOutputStream(pis);
			xmlFilter = new XMLFilter(pis);
			XmlExport.XmlExportConfiguration exportConfig = new XmlExport.XmlExportConfiguration(new MyOutputCallback(pis, pos, xmlFilter), dmc,tmtsh);				
			exportConfig.setDistanceConverter(new EHochConversion());
			exportConfig.setNeighboursToGet(howManyNeighboursToGet());
			exportConfig.setShouldOverwriteExistingFiles(false);
			exp.setExportConfiguration(exportConfig);
			Thread exportThread= new Thread(exp);
			exportThread.start();
		} catch (OutOfMemoryError e){
			e.printStackTrace();
		} catch (MalformedURLException e) {	
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlFilter;
	}

	/**
	 * Hilfsmethode, welche aus der "normalen" Konfiguration die Konfiguration des Distanzkoeffizienten erzeugt.
	 */
	private static DistanceMeasureConfiguration createDistanceMeasureConfig(Config xmlconfig) {
		DistanceMeasureConfiguration distMConfig = 
			new DistanceMeasureConfiguration(new String[]{xmlconfig.getParameterName()});
		distMConfig.setDistanceType(xmlconfig.getDistanceMeasureName());
		distMConfig.setLowerBounding(xmlconfig.useLowerBounding());
		return distMConfig;
	}

	/**
	 * Hilfsmethode zum Erstellen des MultivariateTimeSeriesHosts aus den gegebenen Datenquellen.
	 * @param timeSeriesURI URI der Zeitreihendatei; darf nicht null sein.
	 * @param baseDataURI   URI der Stammdatendatei; bei null werden keine Stammdaten eingelesen.
	 * @param dp			Parser, mit dem die Dateien eingelesen werden.
	 * @return der befuellte Host
	 * @throws MalformedURLException wenn eine der URIs nicht in eine URL umgewandelt werden kann
	 */
	private static TemporaryMultivariateTimeSeriesHost createTimeSeriesHost(
			URI timeSeriesURI, URI baseDataURI, DataParser dp) throws MalformedURLException {
		TemporaryMultivariateTimeSeriesHost tmtsh = new TemporaryMultivariateTimeSeriesHost();
		URL baseFileURL = null;
		String[] complementaryInformationAboutPatients = new String[]{};
		// Static data is optional and is parsed into the same host before the time series.
		if(baseDataURI != null){
			baseFileURL = baseDataURI.toURL();
			complementaryInformationAboutPatients = dp.parseStaticData(baseFileURL, tmtsh);
		}
		URL timeSeriesURL=null;
		if(timeSeriesURI != null){
			timeSeriesURL = timeSeriesURI.toURL();
			dp.parseTimeSeriesData(timeSeriesURL, tmtsh);
		} else {
			throw new RuntimeException("Davon auszugehen, dass, wenn keine Zeitreihendatei angegeben ist, die calcucare-datei" +
					" genommen werden soll, ist falsche :-).");
		}
		return tmtsh;
	}
	
	private String getOutputDirectory(){
		return outputDir;
	}
	
	public static int howManyNeighboursToGet(){
		return HOW_MANY_NEIGHBOURS_TO_GET;
	}
	
	/**
	 * Both the data path and the parser key are fixed here; paths are relative to the working
	 * directory. The DataSet read through the filter goes to standard output.
	 */
	public static void main(String[] args) throws IOException {
		start(new ConfigImpl(), getTimeSeriesData(), "csv").transferTo(System.out);
		System.out.flush();
	}

}
