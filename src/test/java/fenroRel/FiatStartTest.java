/*
 * Runs FiatStart in a child JVM whose working directory holds the generated workbook under the
 * relative path the program reads. It checks that the program writes one XML file per series name
 * into output. The files sampled must list all 28 cars in workbook order with their SAE class, and
 * have as many Weight elements as links.
 */
package fenroRel;

import dataimport.ExcelDataParserTest;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FiatStartTest extends TestCase {

	public void testMainWritesOneFilePerName() throws Exception {
		File dir = Files.createTempDirectory("fiat").toFile();
		new File(dir, "output").mkdir();
		ExcelDataParserTest.buildWorkbook(new File(dir, "fenroRel/fiat_raw_data.do"));
		StartTest.runMain(dir, "fenroRel.FiatStart");
		String[] files = new File(dir, "output").list();
		// Ten files: two content rows times the five names Weight, Length, Width, Height and
		// Spectra.
		assertEquals(10, files.length);
		for (String name : new String[] {"As is_Spectra.xml", "Fully taped_Weight.xml"}) {
			Document doc = StartTest.parse(Files.newInputStream(new File(dir, "output/" + name).toPath()));
			NodeList objects = doc.getElementsByTagName("TOBJECT");
			assertEquals(28, objects.getLength());
			assertEquals("C0", ((Element) objects.item(0)).getAttribute("tid"));
			assertEquals("0.12", ((Element) objects.item(0)).getAttribute("classes"));
			assertEquals("0.3", ((Element) objects.item(1)).getAttribute("classes"));
			assertTrue(StartTest.count(doc, "LINK") > 0);
			assertEquals(StartTest.count(doc, "LINK"), StartTest.count(doc, "Weight"));
		}
	}
}
