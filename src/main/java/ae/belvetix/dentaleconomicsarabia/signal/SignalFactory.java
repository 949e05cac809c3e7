/*
 * Creates typed signals. Each SignalImpl keeps an ordered list of handlers guarded by its own
 * lock, plus a list of one-shot handlers that a dispatch drops right after taking its snapshot.
 */
package ae.belvetix.dentaleconomicsarabia.signal;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates signals.
 */
@Singleton
public class SignalFactory
{
	@Inject
	public SignalFactory()
	{
	}

	public <T> SignalImpl<T> createSignal()
	{
		return new SignalImpl<T>();
	}

	/**
	 * A signal that calls its handlers in the order they were added, on the dispatching thread.
	 */
	public static class SignalImpl<T> implements Signal<T>
	{
		private final List<Handler<T>> _handlers = new ArrayList<Handler<T>>();
		private final List<Handler<T>> _onceHandlers = new ArrayList<Handler<T>>();

		@Override
		public synchronized void add(Handler<T> handler)
		{
			// A null or already-added handler is ignored, so each handler is called at most once
			// per dispatch.
			if (handler != null && !_handlers.contains(handler))
			{
				_handlers.add(handler);
			}
		}

		@Override
		public synchronized void addOnce(Handler<T> handler)
		{
			add(handler);
			_onceHandlers.add(handler);
		}

		@Override
		public synchronized void remove(Handler<T> handler)
		{
			_handlers.remove(handler);
			_onceHandlers.remove(handler);
		}

		@Override
		public void dispatch(T value)
		{
			final List<Handler<T>> handlers;
			synchronized (this)
			{
				// Handlers run from this copy outside the lock, so a handler may add or remove
				// handlers, or dispatch again, without changing the current round.
				handlers = new ArrayList<Handler<T>>(_handlers);
				_handlers.removeAll(_onceHandlers);
				_onceHandlers.clear();
			}
			for (Handler<T> handler : handlers)
			{
				handler.onDispatch(value);
			}
		}
	}
}
