package ae.belvetix.dentaleconomicsarabia.utils;

import ae.belvetix.dentaleconomicsarabia.MainApplication;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's support-fragment activities: tracks the current activity.
 */
public class DpsFragmentActivity extends FragmentActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		MainApplication.setCurrentActivity(this);
	}
}
