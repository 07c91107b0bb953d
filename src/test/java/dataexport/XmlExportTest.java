/*
 * Runs XmlExport over three two-value series with known Euclidean distances, writing through a
 * FileCallback into a temporary directory. Each test checks the Weight values that two
 * distance-to-similarity conversions give. The first test also checks the order of the mask table
 * and the numbered file name used when overwriting is off. The second checks normalisation and the
 * threshold. setUp computes the distances before each test.
 */
package dataexport;

import dataexport.converter.DistanceToSimilarityConversion;
import dataexport.converter.EHochConversion;
import dataexport.converter.OneMinusConversion;

import fenroRel.StartTest;
import fenroRel.TemporaryMultivariateTimeSeriesHost;

import lannoVan.DistanceMapCreator;
import lannoVan.DistanceMapCreatorTest;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlExportTest extends TestCase {

	// Euclidean distances: p0-p1 5, p0-p2 1, p1-p2 sqrt(18)
	private final TemporaryMultivariateTimeSeriesHost host = DistanceMapCreatorTest.host(
			new double[] {0, 0}, new double[] {3, 4}, new double[] {0, 1});
	private DistanceMapCreator dmc;
	private File dir;

	@Override
	protected void setUp() throws Exception {
		// Each test gets a new empty directory, so the first export in a test always finds its
		// plain file name free.
		dir = Files.createTempDirectory("export").toFile();
		dmc = DistanceMapCreatorTest.euclidean(host);
		dmc.computeResults();
	}

	@Override
	protected void tearDown() {
		// shouldNormalize and threshold are static, so a value set by one test would otherwise
		// stay in force for every later test in the same JVM.
		XmlExport.shouldNormalize = false;
		XmlExport.threshold = 0.0;
	}

	/**
	 * Exports once with the given converter and two neighbours per object, then parses the file
	 * named expectedFile in dir and returns its Weight elements. The file name is asserted here
	 * rather than built, so a change in how XmlExport names its files makes these tests fail.
	 */
	private NodeList export(DistanceToSimilarityConversion converter, String expectedFile) throws Exception {
		FileCallback callback = new FileCallback(dir);
		XmlExport.XmlExportConfiguration conf = new XmlExport.XmlExportConfiguration(callback, dmc, host);
		// The configuration is built from the callback, so the callback can only be given the
		// configuration once the configuration exists.
		callback.setExportConfig(conf);
		conf.setDistanceConverter(converter);
		conf.setNeighboursToGet(2);
		conf.setShouldOverwriteExistingFiles(false);
		XmlExport exp = new XmlExport();
		exp.setExportConfiguration(conf);
		exp.run();
		Document doc = StartTest.parse(new FileInputStream(new File(dir, expectedFile)));
		assertEquals(3, StartTest.count(doc, "TOBJECT"));
		return doc.getElementsByTagName("Weight");
	}

	private static double value(NodeList weights, int i) {
		return Double.parseDouble(((Element) weights.item(i)).getAttribute("value"));
	}

	public void testExportToFiles() throws Exception {
		NodeList weights = export(new EHochConversion(), "x_euclidian distance.xml");
		assertEquals(3, weights.getLength());
		// p0's nearest first: p2 at distance 1, then p1 at 5
		assertEquals(Math.exp(-1), value(weights, 0), 1e-12);
		assertEquals(Math.exp(-5), value(weights, 1), 1e-12);
		assertEquals(Math.exp(-Math.sqrt(18)), value(weights, 2), 1e-12);
		// masks in order of first appearance: p0, then its neighbour p2, then p1
		Properties table = new Properties();
		// The mask table is read by a relative path, so it is looked for in the JVM's working
		// directory, not in dir.
		table.loadFromXML(new FileInputStream("__convert.xml"));
		assertEquals("0", table.getProperty("p0"));
		assertEquals("1", table.getProperty("p2"));
		assertEquals("2", table.getProperty("p1"));

		// the file exists and overwriting is off: a numbered name; 1-5 and 1-sqrt(18) fall below
		// the threshold 0
		weights = export(new OneMinusConversion(), "x_euclidian distance0.xml");
		assertEquals(1, weights.getLength());
		// The one weight left belongs to p0-p2, whose similarity is 1 - 1 = 0, and the threshold 0
		// keeps it.
		assertEquals(0.0, value(weights, 0), 1e-12);
	}

	public void testNormalisationAndThreshold() throws Exception {
		XmlExport.shouldNormalize = true;
		XmlExport.threshold = 0.1;
		// similarities 1-d over [1-5, 1-0] mapped onto [0, 1]: p0-p1 gives 0 and is dropped
		NodeList weights = export(new OneMinusConversion(), "x_euclidian distance.xml");
		assertEquals(2, weights.getLength());
		// The range is 1 - (1 - 5) = 5. p0-p2 gives (0 + 4) / 5 = 0.8. p1-p2 gives (1 - sqrt(18) +
		// 4) / 5, about 0.15, which stays above 0.1.
		assertEquals(0.8, value(weights, 0), 1e-12);
		assertEquals((5 - Math.sqrt(18)) / 5, value(weights, 1), 1e-12);
	}
}
