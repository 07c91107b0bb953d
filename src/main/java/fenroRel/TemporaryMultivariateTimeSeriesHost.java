package fenroRel;

import meldetro.MultivariateTimeSeries;
import meldetro.MultivariateTimeSeriesHost;

import java.util.List;
import java.util.Vector;

/**
 * Temporaerer Zwischenspeicher, bestimmt nur um einem parser eine Datenstruktur bereitzustellen. Speichert die Daten
 * eingebettet in einem {@link Vector}.
 *
 */
public class TemporaryMultivariateTimeSeriesHost implements MultivariateTimeSeriesHost{

	/**
	 * Starts with room for 400 series and grows by 50 at a time. getObjects hands out this Vector
	 * itself, so callers see later additions.
	 */
	Vector<MultivariateTimeSeries> multivariateTimeSeriesObjects = new Vector<MultivariateTimeSeries>(400, 50) ;
	
	@Override
	public void add(MultivariateTimeSeries newObject) {
		multivariateTimeSeriesObjects.add(newObject);
	}

	@Override
	public List<MultivariateTimeSeries> getObjects() {
		return multivariateTimeSeriesObjects;
	}

}
