package lannoVan;

import meldetro.ValueSelector;

/**
 * This is the main interface to calculate Distance Measures
 * Implementing can choose which elements of the implementers
 * of the interface to compare.
 * 
 * @param E the type the TimeSeries to compare consists of.
 * 
 *
 */
public interface LannoVan<E> {
/**
 * These names are the values DistanceMeasureConfiguration.setDistanceType compares against when
 * choosing a strategy.
 */
public final String EUCLIDIAN_DISTANCE = "EuclidianDistance";
public final String DTW = "DTW";

	/**
	 * calculates the distance measure of the given Time Series.
	 * 
	 * @param timeSeries1
	 * @param timeSeries2
	 * @return the Distance Measure between the Time Series
	 */
	public double measureDistance(ValueSelector<E> timeSeries1,ValueSelector<E> timeSeries2);
	/**
	 * calculates the value of the lower bound of the given Time Series.
	 * 
	 * @param timeSeries1
	 * @param timeSeries2
	 * @return the lower bound of the distance measure
	 */
	public double lowerBound(ValueSelector<E> timeSeries1, ValueSelector<E> timeSeries2);
	
	/**
	 * 
	 * @return the 'name' of the strategy. Use this Method for displaying the used strategy
	 * to the user.
	 */
	public String getFriendlyName();
	
}
