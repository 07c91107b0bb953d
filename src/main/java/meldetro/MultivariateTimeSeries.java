/*
 * Abstract container for one entity's named time series plus string key/value information, with
 * the identifier supplied by subclasses. Series are created by name with createTimeSeries and then
 * filled through addTimeSeriesValue, which throws if the name was never created. getTimeSeries
 * falls back to the additional information stored under the same name and turns it into a
 * one-value series. Numeric text is parsed, null or empty text becomes 0.0, and any other text is
 * replaced by an integer code from a StringMask shared by every instance. The
 * additional-information methods delegate to an AdditionalExplainableAdapter.
 */
package meldetro;

import dataimport.converter.DoubleConverter;

import exceptions.TimeSeriesNotDefinedException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class MultivariateTimeSeries implements AdditionalExplainable {

	protected MultivariateTimeSeries(){
		
	}
	public abstract void setIdentifier(String identifyer);
	public abstract String getIdentifier();
	
	/**
	 * This class helps to save some Strings by mapping each distinct String to an int.
	 */
	protected static class StringMask{
		private Properties props;
		private int current;
		
		public StringMask(){
			this.props = new Properties();
			this.current = 0;
		}
		
		
	/**
	 * Returns the code already stored for the text, or assigns the current counter and then
	 * advances it. For example, "a" gives 0, "b" gives 1, and "a" again gives 0.
	 */
	public int mask(String toMask){
		int mask = current;
		if (props.containsKey(toMask)){
			mask = Integer.parseInt(props.getProperty(toMask));
		}else{
			props.setProperty(toMask, Integer.toString(this.current));
			this.current++;
		}
		return mask;
	}
		
		
		/**
		 * Scans every entry linearly for a stored code whose string form matches, and returns null
		 * when the code was never assigned.
		 */
		public String unmask(int mask){
			String mas = Integer.toString(mask);
			if (this.props.containsValue(mas)){
				// we must find the corresponding
				Set<Map.Entry<Object, Object>> st = props.entrySet();

				for (Iterator it = st.iterator(); it.hasNext();){
					Map.Entry<Object, Object> cur = (Map.Entry<Object, Object>) it.next();
					if ( cur.getValue().equals(mas) ){
						// found , so back and var off
						return cur.getKey().toString();
					}
				}
				return null;			
			}else{
				return null;
			}
		}
	}
	
	/**
	 * Presents a single Double as a series whose values are a one-element array.
	 */
	protected class TimeSeriesWrapper implements TimeSeries{

		private Double wrapped;
		
		public TimeSeriesWrapper(Double value){
			this.wrapped = value;
		}
		
		@Override
		public void addValue(Object val) {

		}

		@Override
		public Double[] getTimeSeriesValues() {
			Double[] ret = {this.wrapped};
			return ret;
		}
		@Override
		public void addAdditionalInformation(String lookupName, String information) {
		}
		@Override
		public String getAdditionalInformation(String lookup) {
			return null;
		}
		@Override
		public Set<String> getLookupNamesForSpecificInformation() {
			return null;
		}
	}
	
	protected AdditionalExplainable adapter = new AdditionalExplainableAdapter();
	protected Map<String, TimeSeries> timeSeries = new HashMap<String, TimeSeries>(40, 0.8f);
	
	public Set<String> getNamesOfTimeSeries(){
		return this.timeSeries.keySet();
	}
	
	/**
	 * Uses HashMap.put, so an existing name has its series replaced by a new, empty one.
	 */
	public void createTimeSeries(String name){
		this.timeSeries.put(name, new TimeSeriesImpl(new DoubleConverter()));
	}
	/**
	 * Static, so the same text gets the same code across all instances and subclasses.
	 */
	protected static StringMask sm = new StringMask();
	public ValueSelector<TimeSeries> getTimeSeries(String name){
		TimeSeries ret = this.timeSeries.get(name);
		if (ret == null){
			// try to grab as additional Information this neat and well known 
			String o = getAdditionalInformation(name);
			// A name with no series and no information therefore reads as the value 0.0.
			if (o == null || o.equals("")){
				o = "0.0";
			}
			Double wert = null;
			try{
				wert = new Double(o);
			}catch (NumberFormatException nfe){
				// Non-numeric text such as "abc" becomes the mask code, for example 0.0 if it is
				// the first text masked.
				wert = new Double(sm.mask(o));
			}
			ret  = new TimeSeriesWrapper(wert);
		}
		// A new wrapper is made on every call, and the fallback series is not stored, so
		// timeSeriesExist stays false for that name.
		return new ValueSelectorTimeSeriesWrapper(ret);
	}
	
	public boolean timeSeriesExist(String name){
		return this.timeSeries.containsKey(name);
	}
	
	public void addTimeSeriesValue(String timeSeriesName, Object value) throws TimeSeriesNotDefinedException{
		if (!timeSeriesExist(timeSeriesName))
			throw new TimeSeriesNotDefinedException();
		this.timeSeries.get(timeSeriesName).addValue(value);

	}
	
	@Override
	public void addAdditionalInformation(String lookupName, String information) {
		this.adapter.addAdditionalInformation(lookupName, information);
		
	}
	@Override
	public String getAdditionalInformation(String lookup) {
		return this.adapter.getAdditionalInformation(lookup);
	}
	@Override
	public Set<String> getLookupNamesForSpecificInformation() {
		return this.adapter.getLookupNamesForSpecificInformation();
	}
}
