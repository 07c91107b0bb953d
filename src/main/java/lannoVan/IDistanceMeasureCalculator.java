/*
 * Measures distance between two selected series and gives a display name.
 */
package lannoVan;

import meldetro.ValueSelector;

public interface IDistanceMeasureCalculator<E> {
	double measureDistance(ValueSelector<E> timeSeries1, ValueSelector<E> timeSeries2); 
	String getFriendlyName();
}
