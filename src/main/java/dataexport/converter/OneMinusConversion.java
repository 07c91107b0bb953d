/*
 * Maps a distance d to 1 - d; for example 0.25 gives 0.75, and any distance above 1 gives a
 * negative result.
 */
package dataexport.converter;

public class OneMinusConversion extends DistanceToSimilarityConversion {

	@Override
	public double convert(double distanceValue) {
		return 1- distanceValue;
	}

	@Override
	public String getFriendlyName() {
		return "1-distance";
	}

}
