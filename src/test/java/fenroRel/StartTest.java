/*
 * Drives Start in two ways: through its main method in a child JVM, and through its static start
 * overloads in-process with a settings file named by a system property. The tests check object,
 * link and Weight counts in the returned XML DataSet, the classes taken from base data, and how
 * the input extension picks a parser. They also cover the errors raised for rows of the wrong
 * length and how an unknown distance measure is handled. Helpers here are shared with other tests
 * in the package.
 */
package fenroRel;

import dataimport.CsvDataParser;
import dataimport.DataParserFactory;
import dataimport.ExcelDataParser;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class StartTest extends TestCase {

	/**
	 * Four patients, each with three readings of AVE_PLT and a fixed age and sex.
	 */
	static final String SERIES = "patid,date,age,sex,AVE_PLT\n"
			+ "p1,1,50,m,1\np1,2,50,m,2\np1,3,50,m,3\n"
			+ "p2,1,60,f,1\np2,2,60,f,2\np2,3,60,f,4\n"
			+ "p3,1,70,m,5\np3,2,70,m,6\np3,3,70,m,9\n"
			+ "p4,1,40,f,2\np4,2,40,f,2\np4,3,40,f,3\n";

	static File write(File dir, String name, String content) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	public static Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	/** runs mainClass in a child JVM in dir, failing if it does not end; stderr is dropped */
	static Process runMain(File dir, String mainClass) throws Exception {
		// The child JVM uses the same java binary and class path as the test, so it finds the
		// classes under test.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass);
		// With dir as the working directory, relative paths such as fenroRel/fiat_raw_data.do and
		// __convert.xml resolve inside the temporary directory.
		pb.directory(dir);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		// If the child has not ended after 60 seconds it is killed and the test fails instead of
		// hanging.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail(mainClass + " did not end");
		}
		return p;
	}

	public static int count(Document doc, String tag) {
		return doc.getElementsByTagName(tag).getLength();
	}

	/**
	 * Writes the settings that Config reads: AVE_PLT as the investigated parameter and the given
	 * measure name.
	 */
	private File settings(File dir, String measure) throws Exception {
		return write(dir, "settings.xml", "<relensConfig><investigationParameter>AVE_PLT</investigationParameter>"
				+ "<distanceMeasure>" + measure + "</distanceMeasure><classificationMethodname>x"
				+ "</classificationMethodname><testMethod>y</testMethod>"
				+ "<numberOfCrossvalidation>3</numberOfCrossvalidation></relensConfig>");
	}

	private Document start(File dir, String measure, int neighbours, String series, boolean baseData)
			throws Exception {
		// Config finds its settings file through this system property. The property is cleared in
		// the finally block so it cannot leak into other tests.
		System.setProperty(Config.CONFIG_FILE_PARAMETER, settings(dir, measure).getPath());
		try {
			ExtendedConfig conf = new ExtendedConfig();
			conf.HOW_MANY_NEIGHBORS = neighbours;
			File ts = write(dir, "series.csv", series);
			// The base data gives p1 and p3 the class a, and p2 and p4 the class b.
			File base = write(dir, "base.csv", "patid,survival_class\np1,a\np2,b\np3,a\np4,b\n");
			return parse(Start.start(conf, ts.toURI(), baseData ? base.toURI() : null, "csv"));
		} finally {
			System.clearProperty(Config.CONFIG_FILE_PARAMETER);
		}
	}

	public void testMainPrintsDataSet() throws Exception {
		File dir = Files.createTempDirectory("start").toFile();
		write(dir, "fenroRel/fiat_raw_data.do", SERIES);
		Document doc = parse(runMain(dir, "fenroRel.Start").getInputStream());
		assertEquals(4, count(doc, "TOBJECT"));
		// With four objects, six is the number of distinct pairs.
		assertEquals(6, count(doc, "LINK"));
		assertEquals(6, count(doc, "Weight"));
		assertTrue(new File(dir, "__convert.xml").exists());
	}

	public void testStartWithBaseDataAndExtendedConfig() throws Exception {
		File dir = Files.createTempDirectory("start").toFile();
		Document doc = start(dir, "DTW", 3, SERIES, true);
		NodeList objects = doc.getElementsByTagName("TOBJECT");
		assertEquals(4, objects.getLength());
		assertEquals("a", objects.item(0).getAttributes().getNamedItem("classes").getNodeValue());
		assertEquals("b", objects.item(1).getAttributes().getNamedItem("classes").getNodeValue());
		assertEquals(6, count(doc, "LINK"));
		// one neighbour each: at most one link per object
		assertTrue(count(start(dir, "DTW", 1, SERIES, true), "LINK") <= 4);
	}

	public void testFileOverloadFollowsExtension() throws Exception {
		File dir = Files.createTempDirectory("start").toFile();
		System.setProperty(Config.CONFIG_FILE_PARAMETER, settings(dir, "DTW").getPath());
		try {
			// any extension but the Excel ones is read as CSV
			Document doc = parse(Start.start(new ConfigImpl(), write(dir, "series.txt", SERIES)));
			assertEquals(4, count(doc, "TOBJECT"));
		} finally {
			System.clearProperty(Config.CONFIG_FILE_PARAMETER);
		}
		assertTrue(DataParserFactory.getParserFor("XLS") instanceof ExcelDataParser);
		assertTrue(DataParserFactory.getParserFor("do") instanceof ExcelDataParser);
		assertTrue(DataParserFactory.getParserFor("txt") instanceof CsvDataParser);
	}

	public void testErrorPaths() throws Exception {
		File dir = Files.createTempDirectory("start").toFile();
		// a row of the wrong length aborts the parse, and the caller is told
		try {
			start(dir, "DTW", 5, SERIES.replace("p3,1,70,m,5", "p3,1,70,m"), false);
			fail("a corrupt file must not pass as parsed");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("File corrupt: headers length is 5, line 8 length is 4"));
		}
		try {
			new CsvDataParser().parseStaticData(write(dir, "short.csv", "patid,age,sex\np1,50\n").toURI().toURL(),
					new TemporaryMultivariateTimeSeriesHost());
			fail("a static data row shorter than the header must not pass as parsed");
		} catch (RuntimeException e) {
			// The row "p1,50" has two fields for three headers.
			assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
		}
		// an unknown measure leaves every distance unmeasured: objects without links
		Document doc = start(dir, "Manhattan", 5, SERIES, false);
		assertEquals(4, count(doc, "TOBJECT"));
		assertEquals(0, count(doc, "LINK"));
	}
}
