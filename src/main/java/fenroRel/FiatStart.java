/*
 * Computes per-parameter distance maps between the records of a time-series file and writes each
 * map as a relational XML data set. The static block sends WARNING-and-above log records to
 * log.xml. The constructor parses the data into a temporary host, configures the distance measure
 * from ConfigImpl, runs DistanceMapCreator on a worker thread and waits for it. For every
 * parameter it then writes one file with a TOBJECT per record and a LINK plus Weight pair per
 * close neighbour. main only constructs the class, so all the work runs inside the constructor.
 */
package fenroRel;

import dataimport.DataParserFactory;

import lannoVan.AssociationMap2D;
import lannoVan.DistanceMapCreator;
import lannoVan.DistanceMeasureConfiguration;
import lannoVan.IDistanceMeasureConfiguration;
import lannoVan.ParameterResultsDT;

import meldetro.DataParser;
import meldetro.MultivariateTimeSeries;
import meldetro.MultivariateTimeSeriesHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.logging.XMLFormatter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FiatStart {


	private static Logger activityLogger = Logger.getLogger("Start");
	static {
		// createNewFile leaves an existing log.xml in place, but the FileOutputStream then
		// truncates it, so each run starts a fresh log. The handler's WARNING level keeps the INFO
		// progress messages below out of this file.
		File f = new File("log.xml");
		try {
			f.createNewFile();
			Handler h = new StreamHandler(new FileOutputStream(f),new XMLFormatter());
			h.setLevel(Level.WARNING);
			activityLogger.addHandler(h);
		} catch (IOException e) {
			System.err.println("error creating log-File");
			e.printStackTrace();
		}
	}

	private static URL getBaseData() {
		// Relative to the working directory, with the platform separator.
		String filename ="fenroRel" + File.separator + "Calcucare_Dialysis_Data_Base_100_plus.csv";
		try {
			return new File(filename).toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String getDataParserConfigFileName() {
		return "config.xml";
	}

	private static URL getTimeSeriesData() {
		String filename ="fenroRel" + File.separator + "fiat_raw_data.do";
		try {
			return new File(filename).toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public FiatStart() {
		DataParser dp = DataParserFactory.getParserFor("excel");
		// The parser fills this host, and its object list is the index space shared by the
		// distance map and the output loop: neighbour indexes from the map are looked up in
		// patientList.
		MultivariateTimeSeriesHost tmtsh = new TemporaryMultivariateTimeSeriesHost();
		try {
			String[] timeSeriesHeaders = dp.parseTimeSeriesData(getTimeSeriesData(), tmtsh);
			List<MultivariateTimeSeries> patientList = tmtsh.getObjects();
			DistanceMeasureConfiguration config = new DistanceMeasureConfiguration(
				timeSeriesHeaders);
			Config settings = new ConfigImpl();
			// Settings come from ConfigImpl, whose file location can be set through the system
			// property named in Config.
			config.setDistanceType(settings.getDistanceMeasureName());
			config.setLowerBounding(settings.useLowerBounding());
			DistanceMapCreator dmc = new DistanceMapCreator();
			dmc.setToLoadFrom(patientList);
			dmc.setConfig(config);

			// join blocks until the computation finishes, so getLastResult below reads the
			// finished result; if the wait is interrupted, the code carries on anyway.
			Thread workerThread = new Thread(dmc);
			workerThread.start();
			try {
				workerThread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			Map<String, ParameterResultsDT> result = dmc.getLastResult();

			activityLogger.log(Level.INFO,"gehe jetzt die gewünschten Distanz-Maps durch un schreibe jeweils eine XML-Datei");
			for (Map.Entry<String, ParameterResultsDT> parameterMapIterator : result.entrySet()) {
				String parametername = parameterMapIterator.getKey();
				AssociationMap2D currentMap = parameterMapIterator.getValue().getMap();
				activityLogger.log(Level.INFO,"Bearbeite Parameter "+parametername);

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db;
				try {
					activityLogger.log(Level.INFO,"Bereite XML-Dokument vor ...");
					db = dbf.newDocumentBuilder();
					Document doc = db.newDocument();
					activityLogger.log(Level.INFO," ...fertig");
					//root-element:
					Element dataSetElement = doc.createElement("DataSet");
					dataSetElement.setAttribute("type", typeOfDataSet);
					doc.appendChild(dataSetElement);
					//TOBJECTS:
					Element tObjectsElement = doc.createElement("TOBJECTS");
					dataSetElement.appendChild(tObjectsElement);
					Element linksElement = doc.createElement("LINKS");
					dataSetElement.appendChild(linksElement);
					Element weightsElement= doc.createElement("Weights");
					dataSetElement.appendChild(weightsElement);
					//write out object for parameter:
					double medianValueForThisParameter = parameterMapIterator.getValue().getMedianCalculator().getAverage();
					activityLogger.log(Level.INFO,"Median value for parameter "+parametername+" is "+medianValueForThisParameter);
					// The loop runs the map's vertical size plus one times, and every counter
					// value indexes patientList, so the list must hold at least that many records.
					for (int patientCounter = 0;patientCounter < currentMap.size(AssociationMap2D.Direction.Vertical)+1 ; patientCounter ++) {
						MultivariateTimeSeries currentPatient = patientList.get(patientCounter);


						//tobject
						Element tObjectElement= doc.createElement("TOBJECT");
						tObjectElement.setAttribute("tid", currentPatient.getIdentifier());
						// The classes attribute is the record's additional information stored
						// under survival_class.
						tObjectElement.setAttribute("classes", currentPatient.getAdditionalInformation(SURVIVAL_CLASS_LOOKUPNAME));
						//insert in tobjects:
						tObjectsElement.appendChild(tObjectElement);
						int[] nearestNeighbours = null;
						// An AssertionError from the lookup skips only the neighbours of this
						// record; its TOBJECT has already been appended.
						try {
							nearestNeighbours = currentMap.getIndexesOf(howManyNeighboursToGet(), patientCounter,
								AssociationMap2D.Direction.Horizontal);
						} catch(AssertionError e) {
							continue;
						}
						for (int currentNearestNeighbourIndex = 0; currentNearestNeighbourIndex < nearestNeighbours.length; currentNearestNeighbourIndex ++) {
							//weight Element
							MultivariateTimeSeries currentPatientToCompareWith = patientList.get(nearestNeighbours[currentNearestNeighbourIndex]);
							// The threshold is the value getAverage returned for this parameter,
							// and only neighbours strictly nearer than it are linked. With a
							// threshold of 3.0, a distance of -2.5 gives a link because its
							// absolute value is 2.5, while exactly 3.0 gives none. LINK and Weight
							// are added together, so both lists hold the same pairs in the same
							// order.
							double distance = currentMap.getValueAt(patientCounter, nearestNeighbours[currentNearestNeighbourIndex]);
							// don't add links if distance to big to be considered "similar":
							if (Math.abs(distance) < medianValueForThisParameter) {
								Element linkElement = doc.createElement("LINK");
								linkElement.setAttribute("toid1", currentPatient.getIdentifier());
								linkElement.setAttribute("toid2", currentPatientToCompareWith.getIdentifier());
								linksElement.appendChild(linkElement);

								Element weightElement = doc.createElement("Weight");
								weightElement.setAttribute("toid1", currentPatient.getIdentifier());
								weightElement.setAttribute("toid2", currentPatientToCompareWith.getIdentifier());
								weightElement.setAttribute("value",Double.toString(distance));
								//insert in weights
								weightsElement.appendChild(weightElement);
							}
						}
					}

					// The file goes to ./output/ and is named after the parameter. If the
					// directory does not exist, createNewFile throws an IOException that is logged
					// below, and the next parameter is processed.
					File toWriteTo = new File(getOutputDirectory()+parametername+".xml");
					if (!toWriteTo.createNewFile()) {
						// shouldNotOverwriteOldResults is false, so an existing file is
						// overwritten rather than skipped.
						if (shouldNotOverwriteOldResults ) {
							activityLogger.log(Level.WARNING,"File to write to already exists, skipping results for parameter "+parametername);
							continue;
						}
					}
					StreamResult fileResult = new StreamResult(toWriteTo);
					TransformerFactory tFactory=TransformerFactory.newInstance();
					Transformer transformer = tFactory.newTransformer();
					// Only the DataSet element is serialized, through the default identity
					// transformer.
					transformer.transform(new DOMSource(dataSetElement), fileResult);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (TransformerConfigurationException e) {
					e.printStackTrace();
				} catch (TransformerException e) {
					activityLogger.log(Level.SEVERE, "wasn't able to create an dom-to-xml object. File for parameter "+parametername+" might not have been created.");
					e.printStackTrace();
				} catch (IOException e) {
					activityLogger.log(Level.SEVERE, "could not create output file for parameter "+parametername+".");
					e.printStackTrace();
				}
			}// for all available parameters (finished)

		} catch (OutOfMemoryError e) {
			// Running out of memory anywhere during parsing, distance computation or writing ends
			// the whole run with this single log entry.
			activityLogger.log(Level.SEVERE,"not enough memory aviable. Try to start the VM with \"-Xmx256m\" : "+e.getMessage());
		}

	}

	private int howManyNeighboursToGet() {
		return HOW_MANY_NEIGHBOURS_TO_GET;
	}

	/**
	 * Number of nearest neighbours requested per record from the distance map.
	 */
	private static final int HOW_MANY_NEIGHBOURS_TO_GET = 5;

	/**
	 * Running mean that ignores Double.MAX_VALUE entries: adding 2, 4 and Double.MAX_VALUE gives 6
	 * / 2 = 3.0. With nothing counted, getAverage computes 0.0 / 0 and returns NaN.
	 */
	public static class MedianCalculationDT {
		private int anzahlElemente = 0;
		private double summeDerEinzelnenWerte = 0;

		public void add(double toAdd) {
			if (toAdd != Double.MAX_VALUE ) {
				anzahlElemente ++;
				summeDerEinzelnenWerte = summeDerEinzelnenWerte + toAdd;
			}
		}
		public double getAverage() {
			return summeDerEinzelnenWerte/anzahlElemente;
		}
	}

	private static final String outputDir = "."+File.separatorChar+"output"+File.separatorChar;
	private static boolean shouldNotOverwriteOldResults = false;
	private static final String SURVIVAL_CLASS_LOOKUPNAME = "survival_class";
	private static String typeOfDataSet= "homogenous";


	private String getOutputDirectory() {
		return outputDir;
	}

	public static void main(String[] args) {
		new FiatStart();
	}
}
