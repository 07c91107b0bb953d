/*
 * Feature extractor that also reports the patterns found in a time series as a HashMap.
 */
package meldetro;

import java.util.HashMap;

public interface PatternExtractor extends FeatureExtractor {

	public HashMap detectPattern(TimeSeries wrapper);
	
}
