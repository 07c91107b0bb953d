package meldetro;

import java.nio.channels.Channel;

/**
 * Pattern is again as the base-concept of Action and Activities, to combine this two together and to detect
 * Patterns on the highest level, thus this interface as it can be see below OperationFinder with some small
 * tweaks and leaks
 * this Pattern can be detected in the pattern detection of Activites or Actions and then return Values which are
 * counted in the FrequentPattern[xLetter]Extractor to finally count various patterns and to attach this information
 * later on as a statement in our RelationalClassifier.
 * This mechanism should be generic enough to not only detect OperationPatterns on high ABS or ADS streams, but also
 * to detect Quality Pattern on ECG data such as if the house pattern can be found in the ECG more than 60-times.
 * 
 * Pattern is mainly inspired by the term of a motif as wanted by the pattern detector for example Gips or patterns called
 * in the literature as motifs
 */
public interface Pattern extends Anomalies, FrequentPatterns {

	/**
	 * Channel here is java.nio.channels.Channel, as in Anomalies and FrequentPatterns.
	 */
	public Channel detectPattern(Channel wrapper);
}
