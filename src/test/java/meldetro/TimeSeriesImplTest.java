/*
 * Checks TimeSeriesImpl on values read through a DoubleConverter. The checks cover the mean, the
 * standard deviation, exponential-style smoothing, PAA, z-normalisation and filling of missing
 * values by a straight line. It also checks how side information of a Patient or Car is read as a
 * one-value series.
 */
package meldetro;

import dataimport.converter.DoubleConverter;

import fenroRel.Car;

import junit.framework.TestCase;

public class TimeSeriesImplTest extends TestCase {

	private static TimeSeriesImpl series(Object... values) {
		TimeSeriesImpl ts = new TimeSeriesImpl(new DoubleConverter());
		for (Object v : values) {
			ts.addValue(v);
		}
		return ts;
	}

	private static void assertValues(TimeSeries ts, double... expected) {
		Double[] values = ts.getTimeSeriesValues();
		assertEquals(expected.length, values.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], values[i], 1e-6);
		}
	}

	public void testMeanAndStandardDeviation() {
		assertEquals(2.0f, series(1.0, null, 3.0).getMean());
		// Deviations -1 and 1 give a sum of squares of 2. Divided by n - 1 = 1 this is 2, whose
		// root is sqrt(2).
		assertEquals((float) Math.sqrt(2), series(1.0, 3.0).getStandardDeviation());
		// With a single value the divisor n - 1 is 0, and the deviation is null.
		assertNull(series(1.0).getStandardDeviation());
		// the statistics follow values added after a read
		TimeSeriesImpl ts = series(1.0, 3.0);
		ts.getStandardDeviation();
		ts.addValue(8.0);
		assertEquals(4.0f, ts.getMean());
		// For 1, 3, 8 the mean is 4 and the squares 9, 1, 16 sum to 26. Divided by n - 1 = 2 this
		// is 13.
		assertEquals((float) Math.sqrt(13), ts.getStandardDeviation());
		// and the values that interpolation fills in: 1, 3, 5, 9
		ts = series(1.0, null, 5.0, 9.0);
		// Before the values are read the null is left out: (1 + 5 + 9) / 3 = 5. After the read, 18
		// / 4 = 4.5.
		assertEquals(5.0f, ts.getMean());
		ts.getTimeSeriesValues();
		assertEquals(4.5f, ts.getMean());
	}

	public void testSmoothNoise() {
		TimeSeriesImpl ts = series(2.0, 4.0, 6.0);
		ts.smoothNoise(1.5f);
		assertValues(ts, 2, 4, 6);
		ts.smoothNoise(0.5f);
		// With factor 0.5 each value becomes 0.5 * x + 0.5 * previous: 0.5 * 4 + 0.5 * 2 = 3, then
		// 0.5 * 6 + 0.5 * 3 = 4.5.
		assertValues(ts, 2, 3, 4.5);
	}

	public void testTransformToPAA() {
		TimeSeriesImpl ts = series(1.0, 3.0, 5.0, 7.0);
		ts.transformToPAA(2);
		// Two segments: the mean of 1 and 3 is 2, and of 5 and 7 is 6, each repeated over its
		// segment.
		assertValues(ts, 2, 2, 6, 6);
	}

	public void testNormalizeValues() {
		TimeSeriesImpl ts = series(1.0, 3.0);
		ts.normalizeValues();
		// Mean 2 and deviation sqrt(2) give (1 - 2) / sqrt(2) = -sqrt(0.5).
		assertValues(ts, -Math.sqrt(0.5), Math.sqrt(0.5));
	}

	public void testMissingValuesInterpolated() {
		assertValues(series(1.0, null, 5.0), 1, 3, 5);
		// a gap at the edge extends the line through the two nearest values
		assertValues(series("n/a", 2.0, 4.0), 0, 2, 4);
	}

	public void testSideInformationAsOneValueSeries() {
		MultivariateTimeSeries p = new Patient("p");
		p.addAdditionalInformation("age", "4.5");
		p.addAdditionalInformation("sex", "female");
		p.addAdditionalInformation("ward", "north");
		p.addAdditionalInformation("empty", "");
		assertValues(p.getTimeSeries("age").getContent(), 4.5);
		// Empty text reads as 0.
		assertValues(p.getTimeSeries("empty").getContent(), 0.0);
		double sex = p.getTimeSeries("sex").getContent().getTimeSeriesValues()[0];
		// Non-numeric text still becomes a number. The same text gives the same number, and
		// different text gives a different one.
		assertEquals(sex, p.getTimeSeries("sex").getContent().getTimeSeriesValues()[0]);
		assertFalse(sex == p.getTimeSeries("ward").getContent().getTimeSeriesValues()[0]);

		Car car = new Car("c");
		car.addAdditionalInformation("SAE", "50 %");
		// For a Car the percent text is read as a fraction.
		assertValues(car.getTimeSeries("SAE").getContent(), 0.5);
	}
}
