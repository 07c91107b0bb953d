package meldetro;

import java.util.Set;

/**
 * Information-object can contain additional information in the form of simple keys and values. This information
 * is to explain-away how classification precisely works (TimeSeries from which namepace of instances). This information
 * is no time-series values !
 */
public interface AdditionalExplainable {

	/**
	 * Keys are lookup names and values are descriptive strings, never time-series values.
	 */
	void addAdditionalInformation(String lookupName, String information);
	String getAdditionalInformation(String lookup);
	Set<String> getLookupNamesForSpecificInformation();
}
