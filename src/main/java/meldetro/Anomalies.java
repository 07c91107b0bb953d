package meldetro;

import java.nio.channels.Channel;

/**
 * Channel is java.nio.channels.Channel, as imported, not a time-series type.
 */
public interface Anomalies {


	// attache Instance
	// 1. Event auf Datensatz 
	// 2. Event auf Operationserkennung
	// the heart and soul of the Anomalie detecion
	public Channel detectAnomalies(Channel wrapper);

	public void newOperation();
}
