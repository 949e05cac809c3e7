package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.operation.exceptions.OperationException;
import ae.belvetix.dentaleconomicsarabia.persistence.Persistable;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A unit of work that runs once on an executor: CREATED, then RUNNING, then COMPLETED or FAILED (or
 * CANCELLED). A pausable operation can be PAUSED or SUSPENDED and resumed, which runs its work again.
 * Persisted operations share the id and state columns declared here.
 *
 * @param <P> the type of its progress.
 */
public abstract class Operation<P>
{
	/**
	 * Thrown by a second start of the same operation.
	 */
	public static class DoubleStartException extends Exception
	{
		public DoubleStartException(Operation<?> operation)
		{
			super("Operation already started: " + operation);
		}
	}

	@DatabaseField(id = true, columnName = "id")
	private String _id = UUID.randomUUID().toString();

	@DatabaseField(columnName = "state")
	private OperationState _state = OperationState.CREATED;

	/**
	 * The key that lets this operation change the model.
	 */
	protected final ModificationKey _key = new ModificationKey();

	@Inject
	BackgroundExecutor _backgroundExecutor;

	private final boolean _isStateChanging;
	private boolean _started = false;
	private Executor _executor;
	private Object _owner;
	private Throwable _throwable;
	private P _progress;

	private final Signal<Operation<?>> _stateChangeSignal = new SignalFactory.SignalImpl<Operation<?>>();
	private final Signal<Operation<P>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<P>>();
	private final Signal<Operation<?>> _removedSignal = new SignalFactory.SignalImpl<Operation<?>>();

	/**
	 * @param isStateChanging whether the operation changes the library's state.
	 */
	protected Operation(boolean isStateChanging)
	{
		_isStateChanging = isStateChanging;
	}

	/**
	 * The work itself, run on the executor. It returns early when {@link #isStopRequested()}.
	 */
	protected abstract void doWork() throws Throwable;

	/**
	 * Called once the operation is created or reloaded and injected. Work stored running or
	 * suspended was cut off by the app's end: reloaded, it counts as paused.
	 */
	public void postConstruct()
	{
		synchronized (this)
		{
			if (_state == OperationState.RUNNING || _state == OperationState.SUSPENDED)
			{
				_state = OperationState.PAUSED;
			}
		}
	}

	/**
	 * Runs the work on the executor.
	 *
	 * @throws DoubleStartException when the operation was already started.
	 */
	public void start(Executor executor) throws DoubleStartException
	{
		synchronized (this)
		{
			if (_started)
			{
				throw new DoubleStartException(this);
			}
			_started = true;
			_executor = executor;
		}
		run();
	}

	public boolean pause()
	{
		return isPausable() && changeState(OperationState.RUNNING, OperationState.PAUSED);
	}

	/**
	 * Operations stopped by the app rather than the user, for example when the network goes away.
	 */
	public boolean suspend()
	{
		return isPausable() && changeState(OperationState.RUNNING, OperationState.SUSPENDED);
	}

	/**
	 * Runs the work again after a pause or a suspension, also for an operation reloaded paused.
	 */
	public boolean resume()
	{
		synchronized (this)
		{
			if (_state != OperationState.PAUSED && _state != OperationState.SUSPENDED)
			{
				return false;
			}
			_started = true;
			_state = OperationState.CREATED;
		}
		run();
		return true;
	}

	public boolean cancel()
	{
		synchronized (this)
		{
			if (!isCancelable() || _state.isFinal())
			{
				return false;
			}
		}
		finish(OperationState.CANCELLED);
		return true;
	}

	private void run()
	{
		changeState(OperationState.CREATED, OperationState.RUNNING);
		final Executor executor = _executor != null ? _executor : _backgroundExecutor;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					doWork();
					if (getState() == OperationState.RUNNING)
					{
						finish(OperationState.COMPLETED);
					}
				}
				catch (Throwable t)
				{
					DpsLog.e(DpsLogCategory.DOWNLOAD, t, "Operation %s failed", Operation.this);
					if (!getState().isFinal())
					{
						_throwable = t;
						finish(OperationState.FAILED);
					}
				}
			}
		});
	}

	private void finish(OperationState state)
	{
		setState(state);
		try
		{
			triggerCompletion(state == OperationState.COMPLETED);
		}
		catch (OperationException e)
		{
			DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Completion of %s failed", this);
		}
	}

	/**
	 * Ends the operation: tells the work-done and the removed handlers.
	 *
	 * @param isOperationFinished whether the work completed.
	 */
	protected void triggerCompletion(boolean isOperationFinished) throws OperationException
	{
		_workDoneSignal.dispatch(this);
		_removedSignal.dispatch(this);
	}

	private boolean changeState(OperationState from, OperationState to)
	{
		synchronized (this)
		{
			if (_state != from)
			{
				return false;
			}
		}
		setState(to);
		return true;
	}

	private void setState(OperationState state)
	{
		synchronized (this)
		{
			_state = state;
		}
		if (this instanceof Persistable && !state.isFinal())
		{
			try
			{
				((Persistable)this).persist();
			}
			catch (SQLException e)
			{
				DpsLog.e(DpsLogCategory.DATABASE, e, "Could not persist %s", this);
			}
		}
		_stateChangeSignal.dispatch(this);
	}

	/**
	 * @return whether the work should stop: the operation was paused, suspended or cancelled.
	 */
	protected boolean isStopRequested()
	{
		return getState() != OperationState.RUNNING;
	}

	public synchronized OperationState getState()
	{
		return _state;
	}

	public String getId()
	{
		return _id;
	}

	public Throwable getThrowable()
	{
		return _throwable;
	}

	public void setOwner(Object owner)
	{
		_owner = owner;
	}

	public P getProgress()
	{
		return _progress;
	}

	protected void setProgress(P progress)
	{
		_progress = progress;
	}

	public boolean isStateChanging()
	{
		return _isStateChanging;
	}

	public boolean isCancelable()
	{
		return true;
	}

	public boolean isPausable()
	{
		return false;
	}

	public boolean isDeterminate()
	{
		return false;
	}

	/**
	 * @return whether a failure ends the operation for good (else it can be tried again).
	 */
	public boolean isFailureTerminal()
	{
		return true;
	}

	public Signal<Operation<?>> getStateChangeSignal()
	{
		return _stateChangeSignal;
	}

	public Signal<Operation<P>> getWorkDoneSignal()
	{
		return _workDoneSignal;
	}

	public Signal<Operation<?>> getRemovedSignal()
	{
		return _removedSignal;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + _id + ", " + _state + "]";
	}
}
