package ae.belvetix.dentaleconomicsarabia.utils.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs at most a fixed number of tasks at once on an executor; waiting tasks start in priority
 * order (the smallest priority first, equal ones first come first served).
 *
 * @param <P> the priority type.
 */
public class PrioritizedTaskScheduler<P extends Comparable<P>>
{
	/**
	 * Whether a waiting task's priority may be raised so it overtakes tasks queued before it.
	 */
	public enum PreemptionOptions
	{
		ALLOWED, NOT_ALLOWED
	}

	/**
	 * A scheduled task.
	 */
	public class Task
	{
		private final Runnable _runnable;
		private P _priority;

		private Task(Runnable runnable, P priority)
		{
			_runnable = runnable;
			_priority = priority;
		}

		/**
		 * Takes the task out of the queue if it has not started.
		 */
		public void cancel()
		{
			synchronized (PrioritizedTaskScheduler.this)
			{
				_waiting.remove(this);
			}
		}

		/**
		 * Moves a waiting task up to a smaller priority (only when preemption is allowed).
		 */
		public void raisePriority(P priority)
		{
			synchronized (PrioritizedTaskScheduler.this)
			{
				if (_options == PreemptionOptions.ALLOWED && priority.compareTo(_priority) < 0)
				{
					_priority = priority;
				}
			}
		}
	}

	private final Executor _executor;
	private final int _maxRunning;
	private final PreemptionOptions _options;
	private final List<Task> _waiting = new ArrayList<Task>();
	private int _running = 0;

	public PrioritizedTaskScheduler(Executor executor, int maxRunning, PreemptionOptions options)
	{
		_executor = executor;
		_maxRunning = maxRunning;
		_options = options;
	}

	public Task schedule(Runnable runnable, P priority)
	{
		Task task = new Task(runnable, priority);
		synchronized (this)
		{
			_waiting.add(task);
		}
		startWaitingTasks();
		return task;
	}

	private void startWaitingTasks()
	{
		while (true)
		{
			final Task next;
			synchronized (this)
			{
				if (_running >= _maxRunning || _waiting.isEmpty())
				{
					return;
				}
				Task best = _waiting.get(0);
				for (Task task : _waiting)
				{
					if (task._priority.compareTo(best._priority) < 0)
					{
						best = task;
					}
				}
				_waiting.remove(best);
				_running++;
				next = best;
			}
			_executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						next._runnable.run();
					}
					finally
					{
						synchronized (PrioritizedTaskScheduler.this)
						{
							_running--;
						}
						startWaitingTasks();
					}
				}
			});
		}
	}
}
