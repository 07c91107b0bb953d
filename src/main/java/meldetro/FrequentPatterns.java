package meldetro;

import java.nio.channels.Channel;

/**
 * This class represents the FrequentPatterns. 
 * 
 * FrequentPatterns should not only counted, but added new FrequentPatterns as Sequencer, Illness and so forth
 * 
 */
public interface FrequentPatterns {

	// frequent Patterns kann auf jeder ebene sinn machen
	// einer abstraktion welche derzeit über die ACTION Ebene zustande kommt
	// kann auf der LEVEL2 Ebene wiederholt werden, und so immer weiter
	// linked with the instance
	// und auf diese Ebene mit OpertionErkennung erkannt
	public void detectFrequentPattern(Channel wrapper);
	
	
}
