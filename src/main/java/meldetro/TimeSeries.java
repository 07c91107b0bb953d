package meldetro;

public interface TimeSeries extends AdditionalExplainable{

	/**
	 * Values are taken as Object: TimeSeriesImpl converts them to Double, while the one-value
	 * wrapper ignores them.
	 */
	Double[] getTimeSeriesValues();
	
	// TODO make this to a Map?
	
	void addValue(Object value);
	
}
