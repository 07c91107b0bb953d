package lannoVan;

import meldetro.TimeSeries;
import meldetro.ValueSelector;

import java.util.HashSet;
import java.util.Set;

/**
 * Picks the strategy from the name given to setDistanceType and the lower-bounding flag. The
 * parameters are the headers given to the constructor.
 */
public class DistanceMeasureConfiguration implements IDistanceMeasureConfiguration{
	public class NormalDTWStrategy implements IDistanceMeasureCalculator<TimeSeries>{
		/**
		 * this class represents the Strategy for 2 Time Series using Dynamic Time Warping to calculate distance measures.
		 */
		 LannoVan<TimeSeries> toUse;
		public NormalDTWStrategy() {
			//this class does the actual work
			 toUse = LannoVanFactory.getDistanceMeasure(LannoVan.DTW);
		}
		@Override
		public String getFriendlyName() {
			return "DTW_full";
		}

		@Override
		public double measureDistance(ValueSelector<TimeSeries> timeSeries1, ValueSelector<TimeSeries> timeSeries2) {
			// With no measure from the factory, every pair is reported as maximally distant.
			if(toUse==null){
				return Double.MAX_VALUE;
			}
			return toUse.measureDistance(timeSeries1, timeSeries2);
			
		}

		
	}
	/**
	 * calculates the distance of all the corresponding values 
	 * of the time series (like the crow flies from point to point).
	 */
	public class EuclidianStrategy implements IDistanceMeasureCalculator<TimeSeries>{

		LannoVan<TimeSeries> toUse;
		public EuclidianStrategy(){
			toUse = LannoVanFactory.getDistanceMeasure(LannoVan.EUCLIDIAN_DISTANCE);
		}
		@Override
		public String getFriendlyName() {
			return "euclidian distance";
		}

		@Override
		public double measureDistance(ValueSelector<TimeSeries> timeSeries1, ValueSelector<TimeSeries> timeSeries2) {
			if(toUse==null){
				return Double.MAX_VALUE;
				
			}
			return toUse.measureDistance(timeSeries1, timeSeries2);
		}

	}

	private String[] aviableHeaders;
	private String targetType;

	private static class LowerBoundDTWStrategy implements IDistanceMeasureCalculator<TimeSeries>{

		LannoVan<TimeSeries> toUse;
		/**
		 * If the factory yields no DTW measure, the whole process exits with status 1.
		 */
		public LowerBoundDTWStrategy(){
			toUse = LannoVanFactory.getDistanceMeasure(LannoVan.DTW);
			if(toUse==null){
				System.err.println("The class used for the distanceMeasure could not be instantiated. No distance Measures can be performed using the " +
						"dynamic time warping (lower bound). Double.MAX_VALUE will be returned for all distance measures.");
				System.exit(1);
				//TODO: this should maybe be more sophisticated!!
			}
		}

		@Override
		public double measureDistance(ValueSelector<TimeSeries> timeSeries1, ValueSelector<TimeSeries> timeSeries2) {
			if(toUse==null){
				return Double.MAX_VALUE;
			}
			// Returns the DTW lower bound rather than the full DTW distance.
			return toUse.lowerBound(timeSeries1,timeSeries2);
		}
		@Override
		public String getFriendlyName() {
			return "LB_DTW";
		}}

	/**
	 * using lower bounding.
	 */
	private boolean lb = false;

	

	public DistanceMeasureConfiguration(String[] aviableHeaders) {
		super();
		this.aviableHeaders = aviableHeaders;
	}

	

	/**
	 * A new strategy instance is built on every call. The lower-bounding flag only matters for
	 * DTW. An unset or unknown type throws a RuntimeException.
	 */
	@Override
	public IDistanceMeasureCalculator getDistanceMeasureStrategy() {
		if(LannoVan.EUCLIDIAN_DISTANCE.equals(targetType)){
			return new EuclidianStrategy();
		}
		if(LannoVan.DTW.equals(targetType)){
			if(lb){
				return new LowerBoundDTWStrategy();
			}
			return new NormalDTWStrategy();
		}
		throw new RuntimeException("Incorrect distance measure type selected.");
	}

	@Override
	public Set<String> getParametersToUse() {
		// Duplicate headers collapse into one entry, and header order is not kept.
		HashSet<String> ret = new HashSet<String>();
		for (String s : aviableHeaders) {
			ret.add(s);
		}
		return ret;
		
	}

	public void setDistanceType(String distanceMeasureName) {
		this.targetType=distanceMeasureName;
 		
	}



	public void setLowerBounding(boolean lowerBounding) {
		lb = lowerBounding;
	}

	

}
