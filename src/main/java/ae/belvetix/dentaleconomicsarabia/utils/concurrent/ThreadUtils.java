package ae.belvetix.dentaleconomicsarabia.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work on the main (UI) thread.
 */
@Singleton
public class ThreadUtils
{
	private final Handler _handler = new Handler(Looper.getMainLooper());

	@Inject
	public ThreadUtils()
	{
	}

	public boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Runs the runnable now when called on the main thread, else posts it there.
	 */
	public void runOnUiThread(Runnable runnable)
	{
		if (isMainThread())
		{
			runnable.run();
		}
		else
		{
			_handler.post(runnable);
		}
	}

	/**
	 * Posts the runnable to the main thread after the delay; removePending first drops the
	 * same runnable if it is still waiting.
	 */
	public void postOnUiThread(Runnable runnable, long delayMs, boolean removePending)
	{
		if (removePending)
		{
			_handler.removeCallbacks(runnable);
		}
		_handler.postDelayed(runnable, delayMs);
	}
}
