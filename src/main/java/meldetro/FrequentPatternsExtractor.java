/*
 * Pattern extractor that reports frequent patterns of a time series as a HashMap.
 */
package meldetro;

import java.util.HashMap;

public interface FrequentPatternsExtractor extends PatternExtractor {

	public HashMap detectFrequentPattern(TimeSeries wrapper);
	
}
