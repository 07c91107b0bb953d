package lannoVan;

import meldetro.TimeSeries;

/**
 * Creates the distance measure named by LannoVan.DTW or LannoVan.EUCLIDIAN_DISTANCE.
 */
public class LannoVanFactory {

	/**
	 * @return a new measure, or null for any other name
	 */
	public static LannoVan<TimeSeries> getDistanceMeasure(String name) {
		if (LannoVan.DTW.equals(name)) {
			return new DTW();
		}
		if (LannoVan.EUCLIDIAN_DISTANCE.equals(name)) {
			return new EuclidianDistance();
		}
		return null;
	}
}
