/*
 * Compares DTW and Euclidean distance on two series that differ only by a one-step shift. It
 * checks that lower bounding switched on in the configuration returns DTW's lower bound under an
 * LB_ name. It maps display labels to measures through ConfigurableDistanceMeasureConfiguration.
 * Error cases cover series of unequal length and unknown or unset measure names.
 */
package lannoVan;

import lannoVan.configuration.ConfigurableDistanceMeasureConfiguration;

import meldetro.TimeSeries;
import meldetro.ValueSelector;

import fenroRel.TemporaryMultivariateTimeSeriesHost;

import junit.framework.TestCase;

public class DistanceMeasureTest extends TestCase {

	/**
	 * Wraps the values as the series "x" of a single patient and returns its selector.
	 */
	private static ValueSelector<TimeSeries> series(double... values) {
		TemporaryMultivariateTimeSeriesHost host = DistanceMapCreatorTest.host(values);
		return host.getObjects().get(0).getTimeSeries("x");
	}

	private final ValueSelector<TimeSeries> a = series(0, 1, 2, 3, 2, 1, 0, 0);
	// a shifted by one step
	private final ValueSelector<TimeSeries> b = series(0, 0, 1, 2, 3, 2, 1, 0);

	/**
	 * Gets the measure through the configuration, as production code does, rather than
	 * constructing it directly.
	 */
	private IDistanceMeasureCalculator strategy(String name, boolean lowerBounding) {
		DistanceMeasureConfiguration conf = new DistanceMeasureConfiguration(new String[] {"x"});
		conf.setDistanceType(name);
		conf.setLowerBounding(lowerBounding);
		return conf.getDistanceMeasureStrategy();
	}

	public void testShiftedSeriesIsNearerUnderDTW() {
		double dtw = strategy(LannoVan.DTW, false).measureDistance(a, b);
		double euclid = strategy(LannoVan.EUCLIDIAN_DISTANCE, false).measureDistance(a, b);
		// b is a with one step of delay, so warping aligns them at no cost.
		assertEquals(0.0, dtw, 1e-9);
		// Position by position the differences are 0, 1, 1, 1, -1, -1, -1, 0, whose squares sum to
		// 6.
		assertEquals(Math.sqrt(6), euclid, 1e-9);
	}

	public void testLowerBoundingThroughConfiguration() {
		IDistanceMeasureCalculator lb = strategy(LannoVan.DTW, true);
		assertEquals("LB_DTW", lb.getFriendlyName());
		double expected = new DTW().lowerBound(a, b);
		assertEquals(expected, lb.measureDistance(a, b));
		// The bound against a stays below the true DTW distance from a to a flat series.
		assertTrue(expected < new DTW().measureDistance(a, series(3, 3, 3, 3, 3, 3, 3, 3)));
		// a peak moved by two steps warps onto the other at no cost, so the bound must be 0 too
		ValueSelector<TimeSeries> early = series(0, 5, 0, 0, 0), late = series(0, 0, 0, 5, 0);
		assertEquals(0.0, new DTW().measureDistance(early, late));
		assertEquals(0.0, new DTW().lowerBound(early, late));
		// one value: the bound equals the distance
		assertEquals(2.0, new DTW().lowerBound(series(1), series(3)), 1e-9);
	}

	public void testConfigurableConfiguration() {
		ConfigurableDistanceMeasureConfiguration conf = new ConfigurableDistanceMeasureConfiguration();
		conf.setDistanceValueOnGUI("Dynamic Time Warping");
		// The label passed in and the friendly name returned differ in case.
		assertEquals("Dynamic time warping", conf.getDistanceMeasureStrategy().getFriendlyName());
		conf.setLowerBoundsOnGUI(true);
		IDistanceMeasureCalculator lb = conf.getDistanceMeasureStrategy();
		assertEquals("LB_Dynamic time warping", lb.getFriendlyName());
		assertEquals(new DTW().lowerBound(a, b), lb.measureDistance(a, b));
		conf.setDistanceValueOnGUI("Euclidian Distance");
		conf.setLowerBoundsOnGUI(false);
		assertEquals("euclidian distance", conf.getDistanceMeasureStrategy().getFriendlyName());
		assertEquals(Math.sqrt(6), conf.getDistanceMeasureStrategy().measureDistance(a, b), 1e-9);
	}

	public void testErrorPaths() {
		ValueSelector<TimeSeries> shorter = series(1, 2, 3);
		// Series of unequal length give Double.MAX_VALUE, not an exception.
		assertEquals(Double.MAX_VALUE, new DTW().measureDistance(a, shorter));
		assertEquals(Double.MAX_VALUE, new DTW().lowerBound(a, shorter));
		assertEquals(Double.MAX_VALUE, new EuclidianDistance().measureDistance(a, shorter));
		try {
			strategy("Manhattan", false);
			fail("an unknown measure name must throw");
		} catch (RuntimeException e) {
			assertEquals("Incorrect distance measure type selected.", e.getMessage());
		}
		try {
			new ConfigurableDistanceMeasureConfiguration().getDistanceMeasureStrategy();
			fail("an unset label must throw");
		} catch (RuntimeException e) {
			assertEquals("Incorrect distance measure type selected.", e.getMessage());
		}
	}
}
