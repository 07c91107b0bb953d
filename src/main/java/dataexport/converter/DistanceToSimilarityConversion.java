/*
 * Defines a named rule that turns a distance into a similarity score; toString returns that name.
 */
package dataexport.converter;

public abstract class DistanceToSimilarityConversion {
	public abstract String getFriendlyName();
	public abstract double convert(double distanceValue);
	
	@Override
	public String toString() {
		return this.getFriendlyName();
	}
}
