/*
 * ValueSelector that only holds a TimeSeries reference and returns it unchanged from getContent.
 */
package meldetro;

public class ValueSelectorTimeSeriesWrapper implements ValueSelector<TimeSeries> {

	TimeSeries target;
	public ValueSelectorTimeSeriesWrapper(TimeSeries target){
		this.target = target;
	}
	@Override
	public TimeSeries getContent() {
		return target;
	}

}
