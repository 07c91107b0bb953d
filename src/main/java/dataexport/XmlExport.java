/*
 * Runs as a thread that turns each parameter's distance map from the configured DistanceMapCreator
 * into one XML document of objects, links and weights, and writes it to a stream supplied by the
 * configuration's OutputCallback. run() reads the creator's last result and walks the parameters,
 * building a DataSet root that holds TOBJECTS, LINKS and Weights sections. Distances become
 * similarities through the configured converter, may be rescaled, are filtered by a threshold, and
 * each pair is written once. Identifiers are masked by one StringMask shared across all
 * parameters, and its mapping is saved to __convert.xml at the end. Once run starts, the
 * configuration is marked accessed and its guarded setters stop taking changes.
 */
package dataexport;

import fenroRel.OutputCallback;

import dataexport.converter.DistanceToSimilarityConversion;
import dataexport.converter.EHochConversion;
import dataexport.converter.OneMinusConversion;

import lannoVan.AssociationMap2D;
import lannoVan.AssociationMap2D.Direction;
import lannoVan.DistanceMapCreator;
import lannoVan.ParameterResultsDT;
import lannoVan.TransformInterval;

import meldetro.MultivariateTimeSeries;
import meldetro.MultivariateTimeSeriesHost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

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

/**
 * Takes the DistanceMaps created by the lannoVan-package
 * and writes one xml-file per parameter from them.
 */
public class XmlExport extends Thread {

	/**
	 * Key for the per-patient additional information that is written as each TOBJECT's classes
	 * attribute.
	 */
	private static final String SURVIVAL_CLASS_LOOKUPNAME = "survival_class";
	/**
	 * Written as the type attribute of every DataSet root element.
	 */
	private String typeOfDataSet = "homogenous";
	private boolean shouldDisplayOtherFilenameDialog = true;
	private String currStdPrefix = null;

	private static Logger activityLogger = Logger.getLogger(XmlExport.class.getSimpleName());

	private XmlExportConfiguration exportConfiguration;
	
	/**
	 * Static, so it applies to every export instance; when true, each similarity is rescaled with
	 * this parameter's converted distance extremes before the threshold test.
	 */
	public static boolean shouldNormalize = false;
	/**
	 * Static and shared; links whose similarity, after any rescaling, is below this value are
	 * dropped, and the default 0.0 keeps every non-negative similarity.
	 */
	public static double threshold = 0.0;

	public void run() {

		// Without a configuration, or without a creator and a host, nothing is exported and no
		// converter file is written.
		if (exportConfiguration == null) {
			activityLogger.log(Level.WARNING, "No configuration for XML-Export set. Cannot proceed.");
			return;
		}
		if (!exportConfiguration.useful()) {
			
			activityLogger.log(Level.WARNING, "Configuration is not set up correctly. Please re-check you settings.");
			return;
		}
		
		// From here on, the setters guarded by the accessed flag ignore new values, so inputs
		// cannot be swapped mid-export.
		exportConfiguration.setAccessed(true);
		
		Map<String, ParameterResultsDT> result = exportConfiguration.getPreprocessingDistanceMapCreator()
				.getLastResult();
		// Map row and column indices are used directly as indices into this list, so its order
		// must match the map's order.
		List<MultivariateTimeSeries> patientList = exportConfiguration.getMth().getObjects();

		// One mask serves all parameters, so the same identifier gets the same masked number in
		// every file, and the mapping is saved once after the loop.
		StringMask strMask = new StringMask();

		activityLogger.log(Level.INFO, "processing each parameter to generate file");
		for (Entry<String, ParameterResultsDT> parameterMapIterator : result.entrySet()) {

			String parametername = parameterMapIterator.getKey();

			AssociationMap2D currentMap = parameterMapIterator.getValue().getMap();

			activityLogger.log(Level.INFO, "Working on " + parametername);

			Document doc;
			Element tObjectElement;
			Element linkElement, weightElement;

			DocumentBuilderFactory dbf;
			DocumentBuilder db;
			Element linksElement;
			Element weightsElement;

			Element tObjectsElement;
			MultivariateTimeSeries currentPatient, currentPatientToCompareWith;

			Element dataSetElement;

			dbf = DocumentBuilderFactory.newInstance();
			
			DistanceToSimilarityConversion converter = exportConfiguration.getDistanceConverter();
			// The largest distance gives simMin and the smallest gives simMax, which fits a
			// conversion whose similarity falls as distance grows.
			double simMin = converter.convert(parameterMapIterator.getValue().getMaxValue());
			double simMax = converter.convert(parameterMapIterator.getValue().getMinValue());

			// Exceptions are caught per parameter, so a failure for one parameter's document does
			// not stop the remaining parameters or the converter-file step.
			try {

				activityLogger.log(Level.FINEST, "preparing xml-document ...");

				db = dbf.newDocumentBuilder();
				doc = db.newDocument();

				activityLogger.log(Level.FINEST, " ...ready");

				// --Building up XML-Structure--

				dataSetElement = doc.createElement("DataSet");
				dataSetElement.setAttribute("type", this.typeOfDataSet);
				doc.appendChild(dataSetElement);

				tObjectsElement = doc.createElement("TOBJECTS");
				dataSetElement.appendChild(tObjectsElement);

				linksElement = doc.createElement("LINKS");
				dataSetElement.appendChild(linksElement);

				weightsElement = doc.createElement("Weights");
				dataSetElement.appendChild(weightsElement);

				// This value is only logged and does not appear in the XML.
				double medianValueForThisParameter = parameterMapIterator.getValue().getMedianCalculator().getAverage();
				activityLogger.log(Level.INFO, "Median distance value for parameter " + parametername + " is "
						+ medianValueForThisParameter);

				int linkID = 0;

				// The patient count is taken as the map size plus one, the same bound the patient
				// loop below uses.
				Boolean[][] used = new Boolean[currentMap.size(Direction.Horizontal) + 1][currentMap
						.size(Direction.Vertical) + 1];
				
				// Boolean cells start as null, and unboxing null in the check further down would
				// throw NullPointerException, so every cell is set to false first.
				for (int i = 0; i < currentMap.size(Direction.Vertical) + 1; i++) {
					for (int j = 0; j < currentMap.size(Direction.Vertical) + 1; j++) {
						used[i][j] = false;
					}
				}

				for (int patientCounter = 0; patientCounter < currentMap.size(Direction.Vertical) + 1; patientCounter++) {

					// Every patient gets a TOBJECT, even one that ends up with no links.
					currentPatient = patientList.get(patientCounter);

					tObjectElement = doc.createElement("TOBJECT");
					tObjectElement.setAttribute("tid", Integer.toString(strMask.mask(currentPatient.getIdentifier())));
					tObjectElement.setAttribute("classes",
							currentPatient.getAdditionalInformation(SURVIVAL_CLASS_LOOKUPNAME));
					tObjectsElement.appendChild(tObjectElement);

					
					int[] nearestNeighbours;
					try {
						// Asks the map for neighboursToGet column indexes from row patientCounter.
						nearestNeighbours = currentMap.getIndexesOf(exportConfiguration.getNeighboursToGet(),
								patientCounter, Direction.Horizontal);
					}
					catch (AssertionError e) {
						// The TOBJECT is already appended, so a patient whose neighbour lookup
						// fails stays in the file with no links.
						continue;
					}

					for (int currentNearestNeighbourIndex = 0; currentNearestNeighbourIndex < nearestNeighbours.length; currentNearestNeighbourIndex++) {

						currentPatientToCompareWith = patientList.get(nearestNeighbours[currentNearestNeighbourIndex]);

						double distance = currentMap.getValueAt(patientCounter,
								nearestNeighbours[currentNearestNeighbourIndex]);

						double similarity = converter.convert(distance);
						
						if(shouldNormalize) {
							// The threshold below is then compared with the rescaled value, not
							// the raw converted one.
							similarity = TransformInterval.transformInterval(0.0, 1.0, simMin, simMax, similarity);
						}
						
						if (similarity < threshold) {
							continue;
						}
						
						// Both orders of a pair are marked once it is written. For example, after
						// patient 0 links to neighbour 3, [0][3] and [3][0] are true, so when
						// patient 3 lists 0 that link is skipped.
						if(used[patientCounter][nearestNeighbours[currentNearestNeighbourIndex]]) {
							// Wurde bereits angelegt, doppelt nicht benötigt
							continue;
						}

						linkElement = doc.createElement("LINK");
						// linkID grows only for written links, so IDs within one file run 0, 1, 2
						// and so on without gaps.
						linkElement.setAttribute("ID", Integer.toString(linkID));

						linkID++;

						linkElement.setAttribute("toid1",
								Integer.toString(strMask.mask(currentPatient.getIdentifier())));
						linkElement.setAttribute("toid2", Integer
								.toString(strMask.mask(currentPatientToCompareWith.getIdentifier())));

						
						
						linksElement.appendChild(linkElement);

						// Each LINK has a matching Weight with the same two masked endpoints, in
						// the same order, carrying the similarity as its value.
						weightElement = doc.createElement("Weight");

						weightElement.setAttribute("toid1",
								Integer.toString(strMask.mask(currentPatient.getIdentifier())));
						weightElement.setAttribute("toid2", Integer
								.toString(strMask.mask(currentPatientToCompareWith.getIdentifier())));
						
						weightElement.setAttribute("value", Double.toString(similarity));

						weightsElement.appendChild(weightElement);
						
						used[patientCounter][nearestNeighbours[currentNearestNeighbourIndex]] = true;
						used[nearestNeighbours[currentNearestNeighbourIndex]][patientCounter] = true;
					}
				}

				// The callback decides where each parameter's document goes.
				StreamResult fileResult = exportConfiguration.getStreamResult(parametername);

				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer();

				// Only the root element is transformed, which covers the whole document built
				// above.
				DOMSource source = new DOMSource(dataSetElement);

				transformer.transform(source, fileResult);
				
				// The output stream is closed here once the document has been written.
				fileResult.getOutputStream().close();

			} catch (ParserConfigurationException e) {
				e.printStackTrace();

			} catch (TransformerConfigurationException e) {
				e.printStackTrace();

			} catch (TransformerException e) {
				activityLogger.log(Level.SEVERE,
						"wasn't able to create an dom-to-xml object. File for parameter " + parametername
								+ " might not have been created.");
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Holds the masked-to-unmasked identifier mapping gathered over all parameters, in the
		// working directory.
		File converterFile = new File("." + File.separator + "__convert.xml");
		
		// The file is created beforehand only when it is missing and overwriting is allowed;
		// saveAs is attempted in every case.
		if (!converterFile.exists()) {
			if(exportConfiguration.isShouldOverwriteExistingFiles()) {
				try {
					converterFile.createNewFile();
				} catch (IOException ex) {
					activityLogger.log(Level.WARNING,
							"Could not create converter-file (which translates masked to unmasked Identifiers). You may continue but further processing will like operating on anonymous data.");
					ex.printStackTrace();
				}
			}
			

		}
		
		try {
			strMask.saveAs(converterFile);

		} catch (FileNotFoundException ex) {
			activityLogger.log(Level.WARNING,
					"converter-file (which translates masked to unmasked Identifiers) could not be found. You may continue but further processing will like operating on anonymous data.");
		} catch (IOException ex) {
			activityLogger.log(Level.WARNING,
					"Could not create converter-file (which translates masked to unmasked Identifiers). You may continue but further processing will like operating on anonymous data.");
		}

		
	}
	
	/**
	 * Returns fresh instances of the two available conversions each time, for callers to pick one
	 * to pass to setDistanceConverter.
	 */
	public static DistanceToSimilarityConversion[] getConverter() {
		return new DistanceToSimilarityConversion[] {new EHochConversion(), new OneMinusConversion()}; 
	}

	/**
	 * Holds the export's inputs: the output callback, the distance map creator, the time series
	 * host, the converter and the neighbour count.
	 */
	public static class XmlExportConfiguration {
		
		public XmlExportConfiguration(OutputCallback outputCallback,
				DistanceMapCreator preprocessingDistanceMapCreator, MultivariateTimeSeriesHost mth) {
			super();
			this.outputCallback = outputCallback;
			this.preprocessingDistanceMapCreator = preprocessingDistanceMapCreator;
			this.mth = mth;
		}

		/**
		 * Only the creator and the host are checked; a missing converter or callback is not caught
		 * here.
		 */
		boolean useful() {
			if(preprocessingDistanceMapCreator != null && mth != null){
				return true;
			}
			return false;
		}

		private OutputCallback outputCallback;

		public StreamResult getStreamResult(String parametername) throws IOException {
			return outputCallback.getStreamResult(parametername);
		}

		private String filenamePattern = "%P_%M.xml";

		private DistanceToSimilarityConversion distanceConverter;
		
		private DistanceMapCreator preprocessingDistanceMapCreator;
		private boolean shouldOverwriteExistingFiles = true;
		/**
		 * By default each patient is linked to one nearest neighbour.
		 */
		private int neighboursToGet = 1;
		/**
		 * Set to true by run; the guarded setters check it.
		 */
		boolean accessed;
		private MultivariateTimeSeriesHost mth;
		
		public int getNeighboursToGet() {
			return neighboursToGet;
		}

		public void setNeighboursToGet(int neighboursToGet) {
			// After run has started, the new value is silently ignored.
			if(!this.accessed) {
				this.neighboursToGet = neighboursToGet;
			}
		}

		public DistanceMapCreator getPreprocessingDistanceMapCreator() {
			return preprocessingDistanceMapCreator;
		}

		public void setPreprocessingDistanceMapCreator(DistanceMapCreator preprocessingDistanceMapCreator) {
			if(!this.accessed) {
				this.preprocessingDistanceMapCreator = preprocessingDistanceMapCreator;
			}
		}

		public boolean isShouldOverwriteExistingFiles() {
			return shouldOverwriteExistingFiles;
		}

		public void setShouldOverwriteExistingFiles(boolean shouldOverwriteExistingFiles) {
			if(!this.accessed) {
				this.shouldOverwriteExistingFiles = shouldOverwriteExistingFiles;
			}
		}

		void setAccessed(boolean accessed) {
			this.accessed = accessed;
		}

		public MultivariateTimeSeriesHost getMth() {
			return mth;
		}

		public void setMth(MultivariateTimeSeriesHost mth) {
			if(!this.accessed) {
				this.mth = mth;
			}
		}
		
		public DistanceToSimilarityConversion getDistanceConverter() {
			return distanceConverter;
		}

		/**
		 * Unlike the guarded setters, this one takes effect even after run has started.
		 */
		public void setDistanceConverter(DistanceToSimilarityConversion distanceConverter) {
			this.distanceConverter = distanceConverter;
		}

		public String getFilenamePattern() {
			return filenamePattern;
		}

		public void setFilenamePattern(String filenamePattern) {
			this.filenamePattern = filenamePattern;
		}

	}
	
	/**
	 * The logger is static, so handlers added here receive messages from every export instance.
	 */
	public static void addHandler(Handler handler) throws SecurityException {
		activityLogger.addHandler(handler);
	}
	
	public static void removeHandler(Handler handler) throws SecurityException {
		activityLogger.removeHandler(handler);
	}
	
	public XmlExportConfiguration getExportConfiguration() {
		return exportConfiguration;
	}

	/**
	 * Must be called before the thread starts; otherwise run logs a warning and returns without
	 * exporting.
	 */
	public void setExportConfiguration(XmlExportConfiguration exportConfiguration) {
		this.exportConfiguration = exportConfiguration;
	}
}
