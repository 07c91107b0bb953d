package lannoVan;

import junit.framework.TestCase;

public class DirectionTest extends TestCase{

	public void testGetLimit() {
		// A 4x4 map gives its size minus one in both directions.
		Double[][] values = new Double[4][4];
		assertEquals(3, AssociationMap2D.Direction.Horizontal.getLimit(values));
		assertEquals(3, AssociationMap2D.Direction.Vertical.getLimit(values));
	}

	public void testIterate() {
		AssociationMap2D.Direction d = AssociationMap2D.Direction.Vertical;
		Double[][] values = {
				{0.0,7.0,9.0,6.0},
				{6.0,0.0,5.0,4.0},
				{2.0,1.0,0.0,4.0},
				{3.0,2.0,4.0,5.0}
		};
		// Column 0 holds 0, 6, 2, 3. The zero is skipped, so the output is 2, 3, 1.
		int[] ret = new int[3];
		d.iterate(0, ret, values);
		for(int i = 0; i<ret.length;i++)
			System.out.println(ret[i]);
		assertEquals(2, ret[0]);
		assertEquals(3, ret[1]);
		assertEquals(1, ret[2]);
	}
	
}
