package lannoVan;

import fenroRel.TemporaryMultivariateTimeSeriesHost;

import meldetro.MultivariateTimeSeries;
import meldetro.Patient;

import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

public class DistanceMapCreatorTest extends TestCase {

	/** one Patient p0, p1, ... per array, holding it as the series "x" */
	public static TemporaryMultivariateTimeSeriesHost host(double[]... series) {
		TemporaryMultivariateTimeSeriesHost host = new TemporaryMultivariateTimeSeriesHost();
		for (int i = 0; i < series.length; i++) {
			MultivariateTimeSeries p = new Patient("p" + i);
			p.createTimeSeries("x");
			for (double v : series[i]) {
				p.addTimeSeriesValue("x", Double.toString(v));
			}
			host.add(p);
		}
		return host;
	}

	/** a creator of Euclidean distances on the series "x" of the host's objects, not yet run */
	public static DistanceMapCreator euclidean(TemporaryMultivariateTimeSeriesHost host) {
		DistanceMeasureConfiguration conf = new DistanceMeasureConfiguration(new String[] {"x"});
		conf.setDistanceType(LannoVan.EUCLIDIAN_DISTANCE);
		DistanceMapCreator dmc = new DistanceMapCreator();
		dmc.setToLoadFrom(host.getObjects());
		dmc.setConfig(conf);
		return dmc;
	}

	public void testComputeResults() {
		final AtomicInteger told = new AtomicInteger();
		DistanceMapCreator dmc = euclidean(host(new double[] {0, 0}, new double[] {3, 4},
				new double[] {0, 1}, new double[] {1}));
		dmc.addChangeListener(e -> told.incrementAndGet());
		dmc.computeResults();

		// at least once for each of the ten measured pairs
		assertTrue(told.get() >= 10);
		assertEquals(dmc.getMaximum(), dmc.getValue());
		assertNotNull(dmc.getCreationDate());
		ParameterResultsDT r = dmc.getLastResult().get("x");
		AssociationMap2D map = r.getMap();
		assertEquals(5.0, map.getValueAt(0, 1));
		assertEquals(5.0, map.getValueAt(1, 0));
		assertEquals(Math.sqrt(18), map.getValueAt(1, 2), 1e-9);
		assertEquals(Double.MAX_VALUE, map.getValueAt(3, 0));
		assertEquals(0.0, r.getMinValue());
		assertEquals(Double.MAX_VALUE, r.getMaxValue());
		// 5 + 1 + sqrt(18) over the ten pairs less the three of unequal length
		assertEquals((6 + Math.sqrt(18)) / 7, r.getMedianCalculator().getAverage(), 1e-9);
	}
}
