/*
 * Reads CSV rows from a URL into the host's multivariate time series, keeping one object per
 * first-column identifier. parseStaticData stores each row's columns from index 1 as
 * header-to-value information. parseTimeSeriesData treats columns from index 4 on as series and
 * appends one value per row. Both methods look up the row's identifier among the host's objects
 * and create and add a Patient when there is none. Any failure reaches the caller as a
 * RuntimeException wrapping the cause. parseStaticData returns the full header row, and
 * parseTimeSeriesData returns only the series headers.
 */
package dataimport;

import meldetro.DataParser;
import meldetro.MultivariateTimeSeries;
import meldetro.MultivariateTimeSeriesHost;
import meldetro.Patient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class CsvDataParser implements DataParser{

	/**
	 * Every identifier not yet held by the host becomes a new Patient through this single creation
	 * point.
	 */
	private static class MultivariateTimeSeriesFactory{
		public static MultivariateTimeSeries createFor(String patid) {
			return new Patient(patid);
		}
	}

	@Override
	public void cleanData() {
		
	}

	/**
	 * Column 0 holds the identifier, so per-row information is taken from column 1 onward.
	 */
	private static int START_OF_ADDITIONAL_DATA = 1;
	/**
	 * Columns before index 4 are not series; parseTimeSeriesData reads series only from this
	 * column on.
	 */
	private static final int START_OF_DATA = 4;
	
	@Override
	public String[] parseStaticData(URL csvFile, MultivariateTimeSeriesHost mtsh){
		String[] headers = new String[0];
		
		try(InputStreamReader fileReader = new InputStreamReader(csvFile.openStream());
			BufferedReader reader = new BufferedReader(fileReader)){
						
			int lineCount = 0;
			
			// The first line is the header. The limit of -1 keeps trailing empty fields so values
			// stay aligned with headers. An empty file or a row shorter than the header ends in
			// the catch below, which hands the error on to the caller.
			String line = reader.readLine();
			headers = line.split(",", -1);
			while((line = reader.readLine())!= null){
				lineCount++;
				String[] values = line.split(",", -1);
				String patid = values[0];
				MultivariateTimeSeries currentPatient = null;
				boolean isNewPatient = true;
				// Linear scan of the host's objects with no early exit, so if several share the
				// identifier the last one wins; a miss leaves isNewPatient true.
				for(int i=0; i<mtsh.getObjects().size(); i++){
					MultivariateTimeSeries p = mtsh.getObjects().get(i);	
					if(patid.equals(p.getIdentifier())){
						currentPatient = p;
						isNewPatient = false;
					}
				}
				if(isNewPatient){
					currentPatient = MultivariateTimeSeriesFactory.createFor(patid);
					mtsh.add(currentPatient);
				}
				// Runs for new and existing objects alike, so a repeated identifier adds its row's
				// values to the same object.
				addGeneralValues(currentPatient, headers, values);
			}
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
		return headers;
	}
	
	/**
	 * Copies each column from index 1 onward into the object as header-to-value information, after
	 * checking that the row's identifier matches the object. An empty field is stored as null, so
	 * for headers "id,age" the row "p1," records age as null.
	 */
	private static void addGeneralValues(MultivariateTimeSeries patient, String[] headers, String[] values) throws Exception{
		if(!values[0].equals(patient.getIdentifier())){
			throw new Exception("Patient ID Mismatch");
		}
		for(int i=START_OF_ADDITIONAL_DATA; i<headers.length; i++){
			String header = headers[i];
			String value = values[i];
			if(value != null && value.equals("")){
				value = null;
			}
			patient.addAdditionalInformation(header,value);
		}
	}

	/**
	 * Each column from index 4 on is a named series: the first row seen for an object creates it,
	 * and every row appends its raw text value. For headers "id,x,y,z,t1,t2", the rows
	 * "p1,a,b,c,5,6" and "p1,a,b,c,7,8" give t1 the values 5 then 7.
	 */
	private void addTimeSeriesValues(MultivariateTimeSeries currentPatient, String[] headers, String[] values) {
		for(int i=START_OF_DATA; i<headers.length; i++){
			if(!currentPatient.timeSeriesExist(headers[i])){
				currentPatient.createTimeSeries(headers[i]);
			}
			currentPatient.addTimeSeriesValue(headers[i], values[i]);
		}	
	}

	@Override
	public void parseStaticData(URL url) {
		
	}

	@Override
	public String[] parseTimeSeriesData(URL url, MultivariateTimeSeriesHost mtsh) {
		String[] headers = new String[0];
		
		try(InputStreamReader fileReader = new InputStreamReader(url.openStream());
			BufferedReader reader = new BufferedReader(fileReader)){
						
			
			int lineCount = 0;
			
			String line = reader.readLine();
			headers = line.split(",", -1);
			// A header with fewer than four columns makes this subList call throw, so the parse
			// fails before any row is read.
			List<String> headersList = Arrays.asList(headers);
			headersList= headersList.subList(START_OF_DATA, headers.length);
			// Holds the previous row's object, so consecutive rows for one identifier skip the
			// host scan; rows need not be grouped, because a scan runs whenever the identifier
			// changes.
			MultivariateTimeSeries currentTimeSeriesElement = null;
			while((line = reader.readLine())!= null){
				lineCount++;
				String[] values = line.split(",", -1);
				// A row whose field count differs from the header's aborts the whole parse with an
				// error for the caller. The reported line counts the header as line 1, so the first
				// data line is line 2.
				if(headers.length != values.length){
					String error = "File corrupt: headers length is " + headers.length + ", ";
					error += "line " + (lineCount+1) + " length is " + values.length;
					throw new Exception(error);
				}
				String patid = values[0];
				
				if(currentTimeSeriesElement != null && patid.equals(currentTimeSeriesElement.getIdentifier())){
					addTimeSeriesValues(currentTimeSeriesElement, headers, values);
				}else{
					boolean isNewObject = true;
					List<MultivariateTimeSeries> parsed = mtsh.getObjects();
					for(int i =0; i<parsed.size(); i++){
						MultivariateTimeSeries p = parsed.get(i); 
						if(patid.equals(p.getIdentifier())){
							currentTimeSeriesElement = p;
							isNewObject = false;
						}
					}
					if(isNewObject){
						currentTimeSeriesElement = MultivariateTimeSeriesFactory.createFor(patid);
						mtsh.add(currentTimeSeriesElement);
					}
					addTimeSeriesValues(currentTimeSeriesElement, headers, values);
				}
			}
		}catch(Exception ex){
			// The length check above and any read or lookup error all reach the caller here,
			// wrapped.
			throw new RuntimeException(ex);
		}
		// Returns only the series headers; for example "id,x,y,z,t1,t2" gives ["t1","t2"]. The
		// header has at least four columns by now, so the length is never negative.
		String[] ret  = new String[Math.max(0, headers.length-START_OF_DATA)];
		for(int i=START_OF_DATA; i<headers.length; i++){
			ret[i-START_OF_DATA] = headers[i];
		}
		return ret;
	}
	
}
