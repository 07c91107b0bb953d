/*
 * Presents one car as a multivariate time series keyed by a mutable code. When getTimeSeries finds
 * no stored series under a name, it builds a one-value series from the additional information kept
 * under that name.
 */
package fenroRel;

import dataimport.hssfHelper.CellConverter;

import meldetro.MultivariateTimeSeries;
import meldetro.TimeSeries;
import meldetro.ValueSelector;
import meldetro.ValueSelectorTimeSeriesWrapper;

/**
 * One car data set of the workbook, keyed by its code; the identifier setter replaces it in place.
 */
public class Car extends MultivariateTimeSeries {

	private String code;

	public Car(String code) {
		this.code = code;
	}

	@Override
	public String getIdentifier() {
		return code;
	}

	@Override
	public void setIdentifier(String id) {
		code = id;
	}

	@Override
	public ValueSelector<TimeSeries> getTimeSeries(String name) {
		TimeSeries ret = timeSeries.get(name);
		if (ret == null) {
			String o = getAdditionalInformation(name);
			// Missing or empty text becomes 0.0, so an absent field yields a constant zero series.
			if (o == null || o.equals("")) {
				o = "0.0";
			}
			Double wert = null;
			try {
				wert = new Double(CellConverter.makeAsParsableDouble(o));
			}
			catch (java.lang.NumberFormatException nfe) {
				wert = new Double(sm.mask(o));
			}
			ret = new TimeSeriesWrapper(wert);
		}
		return new ValueSelectorTimeSeriesWrapper(ret);
	}
}
