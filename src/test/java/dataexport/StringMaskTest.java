/*
 * Checks that StringMask numbers strings from 0 in order of first sight, reuses the number of a
 * string it has seen, returns null for a number it never gave out, and keeps its numbering through
 * a save to XML and a reload.
 */
package dataexport;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

public class StringMaskTest extends TestCase {

	public void testMaskUnmaskSaveLoad() throws Exception {
		StringMask mask = new StringMask();
		assertEquals(0, mask.mask("b"));
		assertEquals(1, mask.mask("a"));
		assertEquals(0, mask.mask("b"));
		assertEquals("a", mask.unmask(1));
		// Only 0 and 1 have been given out, so 2 has no string.
		assertNull(mask.unmask(2));

		File f = new File(Files.createTempDirectory("mask").toFile(), "table.xml");
		mask.saveAs(f);
		StringMask loaded = new StringMask(new FileInputStream(f));
		assertEquals("b", loaded.unmask(0));
		assertEquals("a", loaded.unmask(1));
		// a new string after a load gets a number of its own
		assertEquals(2, loaded.mask("c"));
		assertEquals("b", loaded.unmask(0));
	}
}
