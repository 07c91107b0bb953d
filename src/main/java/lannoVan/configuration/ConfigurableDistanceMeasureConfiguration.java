/*
 * Holds the distance-measure choices made on a GUI and turns them into a distance calculator for
 * pairs of time series. The settings are the measure label, a lower-bound flag and a set of
 * parameter names. getDistanceMeasureStrategy creates a new DTW or EuclidianDistance on each call.
 * It wraps that measure in an inner calculator that sends every request either to the measure's
 * lowerBound or to its full measureDistance, depending on the flag. The label has to be set before
 * a strategy is requested, because the empty default matches no measure.
 */
package lannoVan.configuration;

import lannoVan.DTW;
import lannoVan.LannoVan;
import lannoVan.EuclidianDistance;
import lannoVan.IDistanceMeasureCalculator;
import lannoVan.IDistanceMeasureConfiguration;

import meldetro.TimeSeries;
import meldetro.ValueSelector;

import java.util.HashSet;
import java.util.Set;

public class ConfigurableDistanceMeasureConfiguration implements IDistanceMeasureConfiguration{

	/**
	 * The empty default matches neither label, so getDistanceMeasureStrategy throws until a setter
	 * assigns a known label.
	 */
	private String distanceValueOnGUI = "";
	private boolean lowerBoundsOnGUI = false;
	private HashSet<String> parameters = new HashSet<String>();
	
	/**
	 * Adapts a LannoVan measure to IDistanceMeasureCalculator, with the choice between lower bound
	 * and full distance fixed at construction.
	 */
	private class DistanceMeasureStrategyImpl implements IDistanceMeasureCalculator<TimeSeries>{

		private LannoVan dm;
		private boolean lowerBounds;
		public DistanceMeasureStrategyImpl(LannoVan dm, boolean lowerBounds){
			this.dm = dm;
			this.lowerBounds = lowerBounds;
		}
		
		@Override
		public double measureDistance(ValueSelector<TimeSeries> first, ValueSelector<TimeSeries> second) {
			// With the flag set, only the lower bound is computed and the full distance is never
			// called.
			if (lowerBounds)
				return dm.lowerBound(first, second);
			return dm.measureDistance(first, second);		
		}

		@Override
		public String getFriendlyName() {
			
			// Lower-bound strategies get the "LB_" prefix, so the name is "LB_" followed by the
			// measure's own friendly name.
			return (lowerBounds?"LB_":"") + dm.getFriendlyName() ;
		}
		
	}
	@Override
	public IDistanceMeasureCalculator getDistanceMeasureStrategy() {
		LannoVan dm = null;
		// The measure is picked by exact, case-sensitive match against the GUI labels; any other
		// label throws.
		if (distanceValueOnGUI.equals("Dynamic Time Warping"))
			dm = new DTW();
		else if (distanceValueOnGUI.equals("Euclidian Distance"))
			dm = new EuclidianDistance();
		else
			throw new RuntimeException("Incorrect distance measure type selected.");
		
			// The flag is copied when the strategy is created, so changing it later does not
			// affect strategies already returned.
			return new DistanceMeasureStrategyImpl(dm, this.lowerBoundsOnGUI);
	}

	@Override
	public Set<String> getParametersToUse() {
		// Returns the field itself, the same set that getParameters returns, so changes made
		// through either getter are shared.
		return parameters;
	}
	public String getDistanceValueOnGUI() {
		return distanceValueOnGUI;
	}
	public void setDistanceValueOnGUI(String distanceValueOnGUI) {
		this.distanceValueOnGUI = distanceValueOnGUI;
	}
	public boolean isLowerBoundsOnGUI() {
		return lowerBoundsOnGUI;
	}
	public void setLowerBoundsOnGUI(boolean lowerBoundsOnGUI) {
		this.lowerBoundsOnGUI = lowerBoundsOnGUI;
	}
	public HashSet<String> getParameters() {
		return parameters;
	}
	public void setParameters(HashSet<String> parameters) {
		// Replaces the reference, so sets returned earlier by the getters are no longer the one in
		// use.
		this.parameters = parameters;
	}

}
