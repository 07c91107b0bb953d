/*
 * Contract for building neighbourhood maps from untyped HashMaps, optionally with a float
 * threshold, and writing them to XML.
 */
package meldetro;

import java.util.HashMap;

public interface BuildNeighborhood {
	
	public void creatXMLFile(HashMap hash_Ueberlappung,float threshold ,String resultFolder);
	public HashMap buildNeighborhood(HashMap hash_prott_patient, float threshold);
	
	public HashMap buildNeighborhood(HashMap hash_prott_patient);

}
