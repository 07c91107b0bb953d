/*
 * Unchecked exception thrown when a value is added to a series name that was never created.
 */
package exceptions;

public class TimeSeriesNotDefinedException extends RuntimeException {

	private static final long serialVersionUID = 5135846239398725608L;

}
