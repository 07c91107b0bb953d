/*
 * Holds one parameter's distance results: a square grid of pairwise distances, a median
 * accumulator and the running smallest and largest distance, which the distance map worker updates
 * for every pair.
 */
package lannoVan;

import fenroRel.Start;

/**
 * This is used as a value class to store the results of a distance map.
 *
 */
public class ParameterResultsDT {

		private Start.MedianCalculationDT medianCalculator;
		private AssociationMap2D map ;
		/**
		 * The argument is the number of series, so the grid can hold both (i,j) and (j,i).
		 */
		public ParameterResultsDT(int i) {
			medianCalculator = new Start.MedianCalculationDT();
			map= new AssociationMap2D(i,i);
		}
		/**
		 * Starts at the largest double, so any smaller distance replaces it.
		 */
		private Double minValue =Double.MAX_VALUE ;
		/**
		 * Starts at the smallest positive double, so any larger positive distance replaces it.
		 */
		private Double maxValue =Double.MIN_VALUE;
		public Double getMaxValue() {
			return maxValue;
		}
		public void setMaxValue(double maxValue) {
			this.maxValue = maxValue;
		}
		public Double getMinValue() {
			return minValue;
		}
		public void setMinValue(double minValue) {
			this.minValue = minValue;
		}
		public AssociationMap2D getMap() {
			return map;
		}
		public void setMap(AssociationMap2D map) {
			this.map = map;
		}
		public Start.MedianCalculationDT getMedianCalculator() {
			return medianCalculator;
		}
		public void setMedianCalculator(Start.MedianCalculationDT medianCalculator) {
			this.medianCalculator = medianCalculator;
		}
		 
	}
