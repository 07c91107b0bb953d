package meldetro;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for a fast implementation of the AdditionalExplainable Interface, since it nor
 * differs from class to class
 * 
 */
public class AdditionalExplainableAdapter implements AdditionalExplainable {

	Map<String, String> additionalInformation;
	
	public AdditionalExplainableAdapter(){
		additionalInformation = new HashMap<String, String>();
	}
	@Override
	public void addAdditionalInformation(String lookupName, String information) {
		// A second call with the same lookup name replaces the earlier information.
		additionalInformation.put(lookupName, information);

	}

	@Override
	public String getAdditionalInformation(String lookup) {
		// Unknown lookup names yield null.
		return additionalInformation.get(lookup);
	}

	@Override
	public Set<String> getLookupNamesForSpecificInformation() {
		// The key set is a live view of the map, so removing from it removes the entry.
		return additionalInformation.keySet();
	}

}
