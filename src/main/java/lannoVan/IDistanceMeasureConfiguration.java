/*
 * Supplies the distance strategy and the set of parameters to compare.
 */
package lannoVan;

import java.util.Set;

public interface IDistanceMeasureConfiguration {

	public IDistanceMeasureCalculator getDistanceMeasureStrategy();
	public Set<String> getParametersToUse();
}
