/*
 * Turns the application's activity lifecycle callbacks into two signals, paused and resumed, each
 * carrying the activity. The constructor registers the instance with the Application. From then
 * on, every pause or resume of one of the app's activities is dispatched, on the calling thread,
 * to the handlers added through getPausedSignal or getResumedSignal. The other callbacks do
 * nothing.
 */
package ae.belvetix.dentaleconomicsarabia.utils;

import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells views when an activity of the app pauses or resumes.
 */
@Singleton
public class ActivityLifecycleService implements Application.ActivityLifecycleCallbacks
{
	private final Signal<Activity> _pausedSignal;
	private final Signal<Activity> _resumedSignal;

	@Inject
	public ActivityLifecycleService(Context context, SignalFactory signalFactory)
	{
		// Both signals are created before the instance registers below, so no callback ever finds
		// a null signal.
		_pausedSignal = signalFactory.createSignal();
		_resumedSignal = signalFactory.createSignal();
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
	}

	public Signal<Activity> getPausedSignal()
	{
		return _pausedSignal;
	}

	public Signal<Activity> getResumedSignal()
	{
		return _resumedSignal;
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		_pausedSignal.dispatch(activity);
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		_resumedSignal.dispatch(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}
}
