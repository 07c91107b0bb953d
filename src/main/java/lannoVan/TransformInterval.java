package lannoVan;

public class TransformInterval {
	/**
	 * transforms the given double in the range [srcMin;srcMax] to an value in range [targetMin,target.Max]
	 * if targetMax is smaller than taretMin, this will do.
	 * 
	 * 
	 * @param targetMin
	 * @param targetMax
	 * @param srcMin
	 * @param srcMax
	 * @param toTransform
	 * @return
	 */
	public static double transformInterval(double targetMin, double targetMax,
			double srcMin, double srcMax, double toTransform) {
		// Reversed target bounds are swapped, so a target of 5..0 maps like 0..5.
		if(targetMax<targetMin){
			double tmp = targetMax;
			targetMax=targetMin;
			targetMin=tmp;
		}
		// With srcMax equal to srcMin the division by zero gives NaN or Infinity.
		double rel = (toTransform-srcMin)/(srcMax-srcMin);
		return targetMin+(rel*(targetMax-targetMin));
	}
}
