/*
 * Checks DTW's lower bound and full warping distance on two 18-value series: c is constant at 3,
 * and q matches it except for its first nine values. Each series is wrapped in a minimal
 * TimeSeries stub and then in a ValueSelectorTimeSeriesWrapper, which is what DTW reads values
 * from. Both timed tests create one DTW and call it anzahlTests times, then check only the final
 * result. A third test blanks both ends of q to show that missing endpoint values add nothing to
 * the bound.
 */
package lannoVan;

import meldetro.TimeSeries;
import meldetro.ValueSelectorTimeSeriesWrapper;

import java.util.Set;

import junit.framework.TestCase;

public class DTWTest extends TestCase{
	
	
	/**
	 * Stub whose only real behaviour is returning the array it was built with; the other
	 * TimeSeries methods do nothing.
	 */
	private class TimeSeriesImpl implements TimeSeries{
		
		Double[] channelValues;
		
		public TimeSeriesImpl(Double[] channelValues){
			this.channelValues = channelValues;
		}
		
		@Override
		public Double[] getTimeSeriesValues() {
			return channelValues;
		}

		@Override
		public void addValue(Object val) {
			
		}

		public void addAdditionalInformation(String identifier,
				Object value) {
			
		}

		@Override
		public void addAdditionalInformation(String lookupName,
				String information) {
			
		}

		@Override
		public String getAdditionalInformation(String lookup) {
			return "";
		}

		@Override
		public Set<String> getLookupNamesForSpecificInformation() {
			return null;
		}

	}
	
	//Die Folgenden Zeilen dienen als TestDaten
	//und sind Teil eines Beispiels wie der LowerBound Algorithmus funktioniert
	Double[] c = {3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0};
	/**
	 * q differs from c only in its first nine values, each (3-1)^2 = 4 apart. Both lowerBound and
	 * measureDistance therefore give sqrt(36) = 6.0.
	 */
	Double[] q = {1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0,3.0};
	
	/**
	 * Each timed test repeats its call this many times.
	 */
	int anzahlTests = 100;
	
	public void testLowerBound(){
		DTW toTest = new DTW();
		
		
		TimeSeriesImpl t1 = new TimeSeriesImpl(c);
		TimeSeriesImpl t2 = new TimeSeriesImpl(q);

		
		long starttime = System.currentTimeMillis();
		
		double result = -1;
		// Repeated only for timing. Only the last result is printed and checked.
		for(int i = 0; i<anzahlTests; i++){
			result = toTest.lowerBound(new ValueSelectorTimeSeriesWrapper(t1),
					new ValueSelectorTimeSeriesWrapper(t2));
		}
		long endtime = System.currentTimeMillis();
		long timediff = endtime-starttime;
		
		System.out.println("DTWLowerBound took "+timediff+" miliseconds");
		System.out.println("lowerBound(DTW):" +result);
		assertEquals(6.0, result, 1e-9);
	}
	
	
	public void testMeasureDistance(){
		DTW toTest = new DTW();
				
		TimeSeriesImpl t1 = new TimeSeriesImpl(c);
		TimeSeriesImpl t2 = new TimeSeriesImpl(q);

		
		long starttime = System.currentTimeMillis();
		
		double result = -1;
		// Only the first call allocates DTW's cached matrices; later calls reuse them because both
		// series keep length 18.
		for(int i = 0; i<anzahlTests; i++){
			result = toTest.measureDistance(new ValueSelectorTimeSeriesWrapper(t1),
					new ValueSelectorTimeSeriesWrapper(t2));
		}
		long endtime = System.currentTimeMillis();
		long timediff = endtime-starttime;
		
		System.out.println("DTWMeasureDistance took "+timediff+" miliseconds");
		System.out.println("normal test(DTW):" +result);
		assertEquals(6.0, result, 1e-9);
	}
	public void testLowerBoundWithMissingEnds(){
		// Clone so that the shared q array stays unchanged.
		Double[] gaps = q.clone();
		gaps[0] = null;
		gaps[gaps.length-1] = null;
		// missing ends add nothing: 8*4 = 32
		assertEquals(Math.sqrt(32), new DTW().lowerBound(new ValueSelectorTimeSeriesWrapper(new TimeSeriesImpl(c)),
				new ValueSelectorTimeSeriesWrapper(new TimeSeriesImpl(gaps))), 1e-9);
	}

	/**
	 * Runs the distance test without a JUnit runner; a failing assertion still throws.
	 */
	public static void main(String[] args) {
		DTWTest d = new DTWTest();
		d.testMeasureDistance();
	}

}
