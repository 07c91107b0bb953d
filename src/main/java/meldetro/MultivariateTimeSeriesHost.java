package meldetro;

import java.util.List;

public interface MultivariateTimeSeriesHost {

		void add(MultivariateTimeSeries timeSeries);

		/**
		 * get the containing multivariate Time Series
		 */
		List<MultivariateTimeSeries> getObjects();

}
