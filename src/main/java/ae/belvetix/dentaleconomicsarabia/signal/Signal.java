package ae.belvetix.dentaleconomicsarabia.signal;

/**
 * A typed event that handlers can listen to.
 */
public interface Signal<T>
{
	/**
	 * Receives the values a signal dispatches.
	 */
	public interface Handler<T>
	{
		public void onDispatch(T value);
	}

	public void add(Handler<T> handler);

	/**
	 * Adds a handler that is removed after the next dispatch.
	 */
	public void addOnce(Handler<T> handler);

	public void remove(Handler<T> handler);

	public void dispatch(T value);
}
