package meldetro;

import java.net.URL;

/**
 * Every DataParser is able to provide the data for the pipeline
 * by insert-ing them into the MultivariateTimeSeriesHost
 * 
 * 
 */
public interface DataParser {
	
	String[] parseTimeSeriesData(URL original, MultivariateTimeSeriesHost target);
	
	String[] parseStaticData(URL original, MultivariateTimeSeriesHost target);
	
	/**
	 * Overload that reads static data without a target host.
	 */
	void parseStaticData(URL original);
	
	void cleanData();
	
}
