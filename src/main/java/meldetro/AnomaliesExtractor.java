/*
 * Feature extractor specialised in turning one time series into an anomaly series.
 */
package meldetro;

public interface AnomaliesExtractor extends PatternExtractor {
	
	public TimeSeries detectAnomalies(TimeSeries wrapper);

}
