package lannoVan;

import meldetro.MultivariateTimeSeries;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.logging.XMLFormatter;

import javax.swing.DefaultBoundedRangeModel;

/**
 * A progress-bar model that builds one symmetric distance map per parameter over all given series.
 * Its value counts the pairs measured so far, so a Swing progress bar can follow it.
 */
public class DistanceMapCreator extends DefaultBoundedRangeModel implements Runnable{
	/**this class represents a Worker, which goal is to creat a distanceMap.
	 *  This worker should be run on a thread, since creating a distance map is fairly time-consuming.
	 * Typical usage should roughly look like that
	 	DistanceMapCreator worker =  new  DistanceMapCreator();
		worker.setConfig(conf);
		worker.setToLoadFrom(pa.getDiab_Data());
		Thread t = new Thread(worker);
		t.start();
		t.join();
		...
		worker.getLastResult();
	 */
	private static final long serialVersionUID = -4826244092946208501L;
	
	
	public static final String LOG_FILE_XML = "log.xml";
	private static Handler fileHandler;

	public DistanceMapCreator() {
		super();
		this.setMinimum(0);
		this.setValue(0);		
	}

	private static Logger activityLogger =
			Logger.getLogger("DistanceMapCreator");

		private Map<String, ParameterResultsDT> lastResult;
		private List<MultivariateTimeSeries> toLoadFrom;
		private IDistanceMeasureConfiguration toUse;
		private Date creationDate;
		private ExecutorService service; 

	/**
	 * true attaches one shared XML handler that writes warnings and above to log.xml, creating the
	 * handler on first use. false detaches that same handler.
	 */
	public static void useFileHandler(boolean loggingState){
		if(loggingState ){
			File log = new File(LOG_FILE_XML);
			try {
				log.createNewFile();
				if(fileHandler==null){
					fileHandler = new StreamHandler(new FileOutputStream(log),new XMLFormatter());
					fileHandler.setLevel(Level.WARNING);
				}
				activityLogger.addHandler(fileHandler);
			} catch (IOException e) {
				System.err.println("error creating log-File");
				e.printStackTrace();
			}
		}else{
			activityLogger.removeHandler(fileHandler);
		}
	}
	
	public static void addHandler(Handler h) {
		activityLogger.addHandler(h);
	}
	public static void removeHandler(Handler h) {
		activityLogger.removeHandler(h);
	}
	
	@Override
	public void run() {
		// Without both the series list and a configuration the run does nothing, and lastResult
		// keeps whatever it held before.
		if(this.toLoadFrom==null||this.toUse==null){
			return;
		}
		// A pool of four is created only when none was set beforehand through setService or
		// computeResults.
		if(service==null)service = Executors.newFixedThreadPool(4);
		
		int numberOfPatients = toLoadFrom.size();
		Set<String> parameters = toUse.getParametersToUse();
		//initialize ProgressBar
		this.setMinimum(0);
		this.setValue(0);
		// One step per pair including a series with itself, e.g. 5 series and 2 parameters give
		// (30/2)*2 = 30.
		int max  = ((numberOfPatients*(numberOfPatients+1))/2)*parameters.size();//we use the symmetrie of the distance matrix.
		this.setMaximum(max);
		// Each run replaces the previous result map instead of adding to it.
		lastResult = new HashMap<String, ParameterResultsDT>();
		activityLogger.log(Level.INFO, "start building distance map...");
		for (String currentParameter : parameters) {
			ParameterResultsDT current = lastResult.get(currentParameter );
			if(current==null){
				current = new ParameterResultsDT(toLoadFrom.size());
				lastResult.put(currentParameter, current);
			}
			
			IDistanceMeasureCalculator strategyToUse = toUse.getDistanceMeasureStrategy();
			for (int i = 0; i < numberOfPatients; i++) {
				MultivariateTimeSeries currentPatient = toLoadFrom.get(i);
				// j starts at i, so each unordered pair, including a series with itself, is
				// measured once and written to both cells.
				for (int j = i; j < numberOfPatients; j++) {//we use the symmetrie 'between' the values of the distance map.
					// Checked once per pair. On interrupt the method returns with lastResult
					// partly filled and creationDate unchanged.
					if(Thread.currentThread().isInterrupted()){
						
						service.shutdown();
						service.shutdownNow();
						return;
					}
					MultivariateTimeSeries checkPatient = toLoadFrom.get(j);
					double distance = strategyToUse.measureDistance(
						currentPatient.getTimeSeries(currentParameter), checkPatient.getTimeSeries(currentParameter));
					//TODO use summery statistic tool to find highest/lowest value.
					Double storedMax = current.getMaxValue();
					if(storedMax==null||storedMax<distance){
						current.setMaxValue(distance);
					}
					Double storedMin = current.getMinValue();
					if(storedMin==null||storedMin>distance){
						current.setMinValue(distance);
					}
					
					current.getMap().addValue(i, j, distance);
					current.getMap().addValue(j, i, distance);//it's symmetric 
					current.getMedianCalculator().add(distance);
					// One progress step per measured pair.
					this.doStep();
				}
			}
		}
		// The creation date is set only after the pool has shut down and a full pass has finished.
		try {
			service.shutdown();
			service.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.creationDate = new Date();
		activityLogger.log(Level.INFO, "distance map complete");
	}

	public Map<String, ParameterResultsDT> getLastResult() {
		return lastResult;
	}

	public void setToLoadFrom(List<MultivariateTimeSeries> toLoadFrom) {
		this.toLoadFrom = toLoadFrom;
	}

	public void setConfig(IDistanceMeasureConfiguration toUse) {
		this.toUse = toUse;
	}
	
	/**
	 * Adds one to the model value and notifies change listeners.
	 */
	private void doStep(){
		//this method is the only time, when they 'value' of the
	//super could be changed.
	super.setValue(this.getValue()+1);
	this.fireStateChanged();	
	}

	public void setService(ExecutorService executorService) {
		this.service = executorService;
	}

	public Date getCreationDate() {
		return creationDate;
	}
	public IDistanceMeasureConfiguration getConfiguration() {
		return toUse;
	}
	
	/**
	 * Runs this worker on its own thread with a fresh pool of four, and blocks until it ends, so
	 * the result is ready when this returns.
	 */
	public void computeResults(){
		Thread workerThread = new Thread(this);
		ExecutorService service =Executors.newFixedThreadPool(4);
		this.setService(service);
		
		
		workerThread.start();
		
		/*
		 * any action here will start without waiting for the job to finish. 
		 */
		try {
			workerThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
}
