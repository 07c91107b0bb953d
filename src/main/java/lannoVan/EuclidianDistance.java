package lannoVan;

import meldetro.TimeSeries;
import meldetro.ValueSelector;

public class EuclidianDistance implements LannoVan<TimeSeries>{

	/**
	 * The exact distance serves as its own lower bound, so lower bounding gives the same value
	 * here.
	 */
	@Override
	public double lowerBound(ValueSelector<TimeSeries> timeseries1, ValueSelector<TimeSeries> timeseries2) {
		/*
		 * the exact distance is used as the lower bound
		 */
		return measureDistance(timeseries1, timeseries2);
	}

	@Override
	public double measureDistance(ValueSelector<TimeSeries> timeseries1, ValueSelector<TimeSeries> timeseries2) {
		Double[] series1Values=timeseries1.getContent().getTimeSeriesValues(), 
				series2Values=timeseries2.getContent().getTimeSeriesValues();
		// Missing values or unequal lengths yield Double.MAX_VALUE, so such pairs count as
		// maximally distant.
		if(series1Values==null||series2Values==null ){
			return Double.MAX_VALUE;
		}
		
		if(series1Values.length!=series2Values.length){
			System.err.println("Cannot compare Time Series of different length using EuclidianDistance");
			return Double.MAX_VALUE;
			//TODO:improve the strategie to determine the value, if the input is on the wrong lane.
			
		}
		
		double squaredSum=0;
		for (int i = 0; i < series1Values.length; i++) {
			Double x=series1Values[i],y=series2Values[i];
			double diff = Math.pow(x-y, 2);
			squaredSum += diff;
		}
		// Example: (0,0) against (3,4) gives sqrt(9+16) = 5.
		return Math.sqrt(squaredSum);
	}

	@Override
	public String getFriendlyName() {
		return "euclidian distance";
	}

}
