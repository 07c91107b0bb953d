/*
 * Generic holder that gives access to one wrapped value through getContent.
 */
package meldetro;

public interface ValueSelector<E> {
	public E getContent();
}
