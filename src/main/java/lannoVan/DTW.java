package lannoVan;

import meldetro.TimeSeries;
import meldetro.ValueSelector;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dynamic time warping approach.
 * 
 */

public class DTW implements LannoVan<TimeSeries>{

	/**
	 * Lower bound of the dynamic time warping distance.
	 * Sums squared excursions of series2 outside the envelope of series1, compares the endpoints
	 * directly and returns the square root. measureDistance warps without a window, so the envelope
	 * spans the whole of series1. With the test data, 4 + 0 + 8*4 = 36 gives 6.0.
	 */
	@Override
	public double lowerBound(ValueSelector<TimeSeries> timeseries1,
			ValueSelector<TimeSeries> timeseries2) {
		Double[] series1Values = timeseries1.getContent().getTimeSeriesValues();				
		Double[] series2Values = timeseries2.getContent().getTimeSeriesValues();

		
		// Null or unequal-length series give Double.MAX_VALUE instead of an exception.
		if(series1Values==null || series2Values==null){
			System.err.println("TimeSeries is null, returning max_value");
			return Double.MAX_VALUE;
		}
		
		if(series1Values.length!=series2Values.length){
			System.err.println("Cannot compare Time Series of different length");
			return Double.MAX_VALUE;
		}
		
		double sum = 0.0;
		
		// Firstcell; a missing value adds nothing, as in the loop below
		double diff_first = series1Values[0]==null||series2Values[0]==null ? 0 :
								Math.pow(series1Values[0]-series2Values[0],2);
		// Lastcell
		double diff_last = series1Values[series1Values.length-1]==null||series2Values[series2Values.length-1]==null ? 0 :
								Math.pow(series1Values[series1Values.length-1]-
								series2Values[series2Values.length-1],2);
		
		sum += diff_first;
		// a single value is both the first and the last cell
		if(series1Values.length>1)
			sum += diff_last;
		
		
		//Find max and min of the c series: without a warping window, every part has the same envelope
		List<Double> maxAndMin = findMaxandMin(0, series1Values, series1Values.length);
		for(int i = 1; i<series1Values.length-1;i++){
			
			// findMaxandMin returns the max at index 0 and the min at index 1.
			Double u_i = maxAndMin.get(0);
			Double l_i = maxAndMin.get(1);
			Double c_i = series2Values[i];
			
			double dist = 0;
			//if there is no Value in C at this position, it returns a 0
			
			if(c_i != null){
				if(c_i>u_i)
					dist = Math.pow((c_i-u_i),2);
				else if(c_i<l_i)
					dist = Math.pow((c_i-l_i),2);
				else 
					dist = 0;
			}
			sum += dist;
		}
		
		return Math.sqrt(sum);
	}
	
	/*
	 * private helpermethod to get u_i and l_i
	 */
	private List<Double> findMaxandMin(int i, Double[] values, int range){
		//initialize the extremes
		Double maxSoFar = -Double.MAX_VALUE;
		// If every value in the window is null, the extremes stay at their start values, and any
		// non-null c_i then yields an infinite dist.
		Double minSoFar = Double.MAX_VALUE;
		List<Double> returnList = new ArrayList<Double>();
		
		//The window is clamped to the array bounds
		int StartPos = Math.max(i-range, 0);
		// The window is clamped to the array, so i=1 with range 1 covers indexes 0 to 2.
		int EndPos = Math.min(i+range,values.length-1);
		
		//search for max and min between StartPos  and EndPos
		for(int k = StartPos; k <= EndPos; k++){
			Double f = values[k];
				if(f!=null){
					if(f>maxSoFar)
						maxSoFar =f;
					if(f<minSoFar)
						minSoFar =f;
				
				}
		}
		
		
		returnList.add(maxSoFar);
		returnList.add(minSoFar);
		return returnList;
	}
	
	/**
	 * Caches reused across calls on one instance, so an instance cannot be shared between threads.
	 * A larger cached matrix still works because cost only moves toward lower indexes.
	 */
	private double[][] cachedAbsMatrix = null;
	private double[][] cachedMinMatrix = null;
	private static final double UNINITIALIZED = Double.NEGATIVE_INFINITY;
	
	
	@Override
	public double measureDistance(ValueSelector<TimeSeries> timeseries1,
			ValueSelector<TimeSeries> timeseries2) {
		Double[] series1Values = timeseries1.getContent().getTimeSeriesValues();				
		Double[] series2Values = timeseries2.getContent().getTimeSeriesValues();

		if(series1Values==null || series2Values==null){
			System.err.println("TimeSeries is null, returning max_value");
			return Double.MAX_VALUE;
		}
		if(series1Values.length!=series2Values.length){
			System.err.println("Cannot compare Time Series of different length, " +
					"c1: "+series1Values.length+", c2: "+series2Values.length);
			return Double.MAX_VALUE;
		}
		
		//------------
		// distance Matrix
		//------------
		double[][] absMatrix = null;
		
		//
		// INITIALIZE
		
		//need to initalize new cache-data
		if(this.cachedAbsMatrix==null||
				this.cachedAbsMatrix.length<series1Values.length){
			absMatrix = new double[series1Values.length][series2Values.length];
			cachedAbsMatrix = absMatrix;
		}else{ //reuse the previously created cacheMatrix
			absMatrix = cachedAbsMatrix;
		}
		//Fill with UNINITIALIZED
		for(double[] row : absMatrix)
			Arrays.fill(row, UNINITIALIZED);
		
		//------------
		// min Matrix
		//------------

		//Repeat this whole thing again (dublicated code) :(
		double[][] minMatrix = null;
		
		//
		// INITIALIZE
		
		//need to initalize new cache-data
		if(this.cachedMinMatrix==null||
				this.cachedMinMatrix.length<series1Values.length){
			minMatrix = new double[series1Values.length][series2Values.length];
			cachedMinMatrix = minMatrix;
		}else{ //reuse the previously created cacheMatrix
			minMatrix = cachedMinMatrix;
		}
		//Fill with UNINITIALIZED
		for(double[] row : minMatrix)
			Arrays.fill(row, UNINITIALIZED);
		
		
		//First: calculate the difference between the "inner cells"
		//the Distance/Difference between all cells which were initialized.
		for(int i = 0; i<series1Values.length;i++){
			Double x = series1Values[i];
		for(int j = 0; j<series2Values.length;j++){
			Double y = series2Values[j];
			
			// A null on either side makes the cell MAX_VALUE, which steers the path away from it.
			double dist = Double.MAX_VALUE;
			//if there is no Value in C or Q at this position, it will return the
			//biggest possible distance
			if(x!=null&&y!=null){
				dist = calculateInnerDistance(x,y);	
			}
			absMatrix[i][j] = dist;
		}
		}
			
		//Just make sure, this does only run when there is at
		//least two elements to work on,
		//otherwise it will not work, and break
		double minWarp = 0;
		
		//If there is more than one element in either c or q
		//do all the calculations, otherwise assign onlz the value that is in
		//at this position
		if(minMatrix.length>1){
			if( minMatrix[0].length >1){			
				//base cases
				minMatrix[0][0] = absMatrix[0][0];
				// Base cases: the start cell and its right and lower neighbours. All other cells
				// are filled lazily by cost.
				minMatrix[0][1] = (absMatrix[0][0] + absMatrix[0][1]); 
				minMatrix[1][0] = (absMatrix[0][0] + absMatrix[1][0]);
		
				// The recursion can nest about 2n frames deep for series of length n.
				minWarp = cost(series1Values.length-1,series2Values.length-1, absMatrix, minMatrix);
			}
		}else{//just the first value 
			minWarp = calculateInnerDistance(timeseries1.getContent().getTimeSeriesValues()[0],
						timeseries2.getContent().getTimeSeriesValues()[0]);
		}
				
		// Square root of the cheapest path cost. With the test data, each of q's nine leading 1.0
		// must pair with a 3.0 at cost 4, giving sqrt(36) = 6.0.
		return Math.sqrt(minWarp);
	}
	

	/**
	 * Calculates the distance between the inner two values
	 * of two cells.
	 * @param x the x of c or q
	 * @param y the x of c or q
	 * @return the squared difference of x and y
	 */
	private double calculateInnerDistance(Double x, Double y) {		
		return Math.pow(x-y,2);
	}
	

	/**
	 * Cost function. May overflow the stack.
	 * @param i position in C
	 * @param j position in Q
	 * @param absMatrix Matrix containing all the inner cell values
	 * @param minMatrix Matrix containing only totalDistance values
	 * @return
	 */
	private double cost(int i, int j, double[][] absMatrix, double[][] minMatrix){
		double returnValue = minMatrix[i][j];
		// Memoization: UNINITIALIZED (negative infinity) can never be a real cost, since squared
		// differences are non-negative.
		if(returnValue!=UNINITIALIZED){
			return returnValue;
		}
		
		Double d = absMatrix[i][j];
		Point p1 = new Point(i-1,j-1);
		Point p2 = new Point(i-1,j);
		Point p3 = new Point(i,j-1);
		
		// Neighbours outside the matrix count as MAX_VALUE and so lose the minimum to any legal
		// neighbour.
		Double c1 = Double.MAX_VALUE;
		Double c2 = Double.MAX_VALUE;
		Double c3 = Double.MAX_VALUE;
		
		if(isLegal(p1, absMatrix))
			c1 = cost(p1.x,p1.y, absMatrix, minMatrix);
		if(isLegal(p2, absMatrix))
			c2 = cost(p2.x,p2.y, absMatrix, minMatrix);
		if(isLegal(p3, absMatrix))
			c3 = cost(p3.x,p3.y, absMatrix, minMatrix);
		
		Double min = Math.min(c1,c2);
		min = Math.min(min,c3);
		
		returnValue = d+min;
		minMatrix[i][j] = returnValue;
		return returnValue;
	}
	
	private boolean isLegal(Point p, double[][] absMatrix){
		if(
			p.x>=0 &&
			p.y>=0 && 
			p.x<absMatrix.length&&
			p.y<absMatrix[0].length)
			return true;
		return false;
	}
	
	@Override
	public String getFriendlyName() {
		return "Dynamic time warping";
	}

	
	
}
