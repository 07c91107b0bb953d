/*
 * Checks how AssociationMap2D picks the nearest indexes along a row of a filled 4x4 distance
 * matrix. It also checks the AssertionError raised when a row holds fewer values than were asked
 * for.
 */
package lannoVan;

import lannoVan.AssociationMap2D.Direction;

import junit.framework.TestCase;

public class AssociationMap2DTest extends TestCase {

	public void testGetIndexesOf() {
		AssociationMap2D map = new AssociationMap2D(4, 4);
		double[][] d = {{0, 7, 2, 5}, {7, 0, 1, 3}, {2, 1, 0, 4}, {5, 3, 4, 0}};
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				// addValue takes the column first, so d[y] fills row y.
				map.addValue(x, y, d[y][x]);
			}
		}
		assertEquals(3, map.size(Direction.Horizontal));
		// Row 0 holds 0, 7, 2, 5. Leaving out the object itself, the two smallest are 2 at index 2
		// and 5 at index 3.
		int[] nearest = map.getIndexesOf(2, 0, Direction.Horizontal);
		assertEquals(2, nearest[0]);
		assertEquals(3, nearest[1]);
		// more than the row holds is capped at its size less one
		assertEquals(3, map.getIndexesOf(5, 1, Direction.Horizontal).length);
	}

	public void testTooFewNeighbours() {
		AssociationMap2D map = new AssociationMap2D(3, 3);
		map.addValue(1, 0, 2.0);
		try {
			map.getIndexesOf(2, 0, Direction.Horizontal);
			fail("a row with one neighbour cannot give two");
		} catch (AssertionError e) {
			assertEquals("indexPosition negative, but shouldn't", e.getMessage());
		}
	}
}
