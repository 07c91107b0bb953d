/*
 * Checks the linear mapping between intervals at both ends and at interior points.
 */
package lannoVan;

import junit.framework.TestCase;

public class TransformIntervalTest extends TestCase{
	public void testTransformInterval() {
		// A unit-width source [2,3] onto [0,1] yields toTransform minus 2.
		double targetMin=0, targetMax=1, srcMin=2, srcMax=3;
		assertEquals(0.0	, TransformInterval.transformInterval(targetMin, targetMax, srcMin, srcMax, 2.0));
		assertEquals(0.5	, TransformInterval.transformInterval(targetMin, targetMax, srcMin, srcMax, 2.5));
		assertEquals(1.0	, TransformInterval.transformInterval(targetMin, targetMax, srcMin, srcMax, 3.0));
		targetMin=0;
		targetMax=5;
		srcMin=-1;
		srcMax=1;
		
		assertEquals(0.0	, TransformInterval.transformInterval(targetMin, targetMax, srcMin, srcMax, -1.0));
		assertEquals(5.0, TransformInterval.transformInterval(targetMin, targetMax, srcMin, srcMax, 1.0));
		// 0.5 lies three quarters of the way from -1 to 1, so 0 + 0.75*5 = 3.75.
		assertEquals(3.75	, TransformInterval.transformInterval(targetMin, targetMax, srcMin, srcMax, 0.5));
		assertEquals(2.5, TransformInterval.transformInterval(targetMin, targetMax, srcMin, srcMax, 0.0));
	}
}
