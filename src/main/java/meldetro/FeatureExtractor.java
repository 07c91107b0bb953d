/*
 * Contract for extracting features from one time series into an untyped HashMap.
 */
package meldetro;

import java.util.HashMap;

public interface FeatureExtractor {

	public HashMap extract(TimeSeries wrapper);
	
}
