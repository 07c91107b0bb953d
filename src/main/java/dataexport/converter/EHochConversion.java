/*
 * Maps a distance d to e^(-d), so distance 0 gives 1 and larger distances approach 0.
 */
package dataexport.converter;

public class EHochConversion extends DistanceToSimilarityConversion {

	@Override
	public double convert(double distanceValue) {
		return Math.pow(Math.E, -1*distanceValue);
	}

	@Override
	public String getFriendlyName() {
		return "E^(-distance)";
	}

}
