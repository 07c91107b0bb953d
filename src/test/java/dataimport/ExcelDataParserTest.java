/*
 * Builds an Excel workbook in the layout that ExcelDataParser reads and parses it into a
 * TemporaryMultivariateTimeSeriesHost. One test uses the default settings and another uses a
 * configuration loaded from a resource. The checks cover the object count, the returned series
 * names, the side information and the spectra. The number of objects depends on LAST_START_ROW and
 * on which sheets the parser reads. testMakeAsParsableDouble checks how cell text with commas,
 * percent signs and units becomes a parsable number.
 */
package dataimport;

import dataimport.hssfHelper.CellConverter;

import fenroRel.TemporaryMultivariateTimeSeriesHost;

import meldetro.Configuration;
import meldetro.MultivariateTimeSeries;
import meldetro.TimeSeries;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelDataParserTest extends TestCase {

	/** last data set start row per sheet, as ExcelDataParser expects it */
	private static final int[] LAST_START_ROW = {0, 0, 14, 26, 17, 2, 11, 8};

	/** 28 data sets: codes C0..C27, SAE "12 %" for even codes and "30 %" for odd ones */
	public static File buildWorkbook(File f) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		String[] header = {"Code", "SAE", "Weight", "Length", "Width", "Height"};
		int code = 0;
		// Sheets 0 and 1 get only a header row.
		for (int s = 0; s < LAST_START_ROW.length; s++) {
			HSSFSheet sheet = wb.createSheet("sheet" + s);
			HSSFRow row = sheet.createRow(0);
			for (int c = 0; c < header.length; c++) {
				// Header names go into columns 1 to 6, and column 0 stays empty.
				row.createCell(c + 1).setCellValue(header[c]);
			}
			// A data set starts every third row from row 1 up to the sheet's last start row. Sheet
			// 2 (14) holds 5 sets, sheet 3 (26) holds 9, sheet 4 (17) holds 6, sheet 5 (2) holds
			// 1, sheet 6 (11) holds 4 and sheet 7 (8) holds 3, which makes 28.
			for (int r = 1; s >= 2 && r <= LAST_START_ROW[s]; r += 3, code++) {
				row = sheet.createRow(r);
				row.createCell(1).setCellValue("C" + code);
				row.createCell(2).setCellValue((code % 2 == 0 ? 12 : 30) + " %");
				for (int k = 1; k <= 2; k++) {
					row = sheet.createRow(r + k);
					// Each set's two content rows follow its start row. Each has its name in
					// column 1, the weight text in column 3, three numbers in columns 4 to 6 and
					// an eight-value spectrum in columns 7 to 14.
					row.createCell(1).setCellValue(k == 1 ? "As is" : "Fully taped");
					row.createCell(3).setCellValue(code + " kg");
					for (int c = 4; c <= 6; c++) {
						// The value is code * k + c. For code 3 the Length column (c = 4) gives 7
						// in the As is row (k = 1) and 10 in the Fully taped row (k = 2).
						row.createCell(c).setCellValue(code * k + c);
					}
					for (int t = 0; t < 8; t++) {
						row.createCell(7 + t).setCellValue(Math.sin(t + code) * k);
					}
				}
			}
		}
		// Parent directories are created so a caller can pass a nested path, as FiatStartTest
		// does.
		f.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(f)) {
			wb.write(os);
		}
		return f;
	}

	private String[] parse(ExcelDataParser parser, TemporaryMultivariateTimeSeriesHost host) throws Exception {
		File wb = buildWorkbook(new File(Files.createTempDirectory("xls").toFile(), "data.xls"));
		return parser.parseTimeSeriesData(wb.toURI().toURL(), host);
	}

	public void testDefaultLayout() throws Exception {
		TemporaryMultivariateTimeSeriesHost host = new TemporaryMultivariateTimeSeriesHost();
		String[] names = parse(new ExcelDataParser(), host);
		List<MultivariateTimeSeries> cars = host.getObjects();
		assertEquals(28, cars.size());
		// The expected names are in alphabetical order. Each is a content row name joined by an
		// underscore to a header name or to Spectra.
		assertEquals(Arrays.asList("As is_Height", "As is_Length", "As is_Spectra", "As is_Weight",
				"As is_Width", "Fully taped_Height", "Fully taped_Length", "Fully taped_Spectra",
				"Fully taped_Weight", "Fully taped_Width"), Arrays.asList(names));
		MultivariateTimeSeries car = cars.get(3);
		assertEquals("C3", car.getIdentifier());
		// The SAE text "30 %" becomes 0.3.
		assertEquals("0.3", car.getAdditionalInformation("survival_class"));
		// side information per content row: columns 3-6 under the row's name and the header
		assertEquals("3 kg", car.getAdditionalInformation("As is_Weight"));
		assertEquals("7.0", car.getAdditionalInformation("As is_Length"));
		assertEquals("10.0", car.getAdditionalInformation("Fully taped_Length"));
		TimeSeries spectrum = car.getTimeSeries("Fully taped_Spectra").getContent();
		assertEquals(8, spectrum.getTimeSeriesValues().length);
		// Value 0 of the spectrum is sin(0 + 3) * 2, with k = 2 for the Fully taped row.
		assertEquals(Math.sin(3) * 2, spectrum.getTimeSeriesValues()[0], 1e-9);
		assertEquals("10.0", spectrum.getAdditionalInformation("Length"));
		// a one-value series read from "3 kg"
		assertEquals(3.0, car.getTimeSeries("As is_Weight").getContent().getTimeSeriesValues()[0]);
	}

	public void testConfigurationSetWinsOverDefault() throws Exception {
		Configuration conf = new Configuration();
		// The configuration comes from a resource on the test class path. Two properties are then
		// set over it before it is handed to the parser.
		conf.loadFromXML(getClass().getClassLoader().getResourceAsStream("excelDataParserConfig.xml"));
		conf.setProperty("endSheet", "2");
		conf.setProperty("skipColumnsNumber", "3");
		ExcelDataParser parser = new ExcelDataParser();
		parser.setConfiguration(conf);
		TemporaryMultivariateTimeSeriesHost host = new TemporaryMultivariateTimeSeriesHost();
		parse(parser, host);
		// Sheets 0 and 1 hold no data sets, so five objects are the five sets of sheet 2.
		assertEquals(5, host.getObjects().size());
		assertSame(conf, parser.getConfiguration());
		// skipping three columns, the header information starts at column 4 (Length), under its own name
		TimeSeries spectrum = host.getObjects().get(0).getTimeSeries("As is_Spectra").getContent();
		assertEquals("4.0", spectrum.getAdditionalInformation("Length"));
		assertEquals("6.0", spectrum.getAdditionalInformation("Height"));
		assertNull(spectrum.getAdditionalInformation("Weight"));
	}

	public void testMakeAsParsableDouble() {
		assertEquals("3.5", CellConverter.makeAsParsableDouble("3,5"));
		assertEquals("0.5", CellConverter.makeAsParsableDouble("50 %"));
		assertEquals("12", CellConverter.makeAsParsableDouble("12 kg"));
		assertEquals("7", CellConverter.makeAsParsableDouble("7"));
	}
}
