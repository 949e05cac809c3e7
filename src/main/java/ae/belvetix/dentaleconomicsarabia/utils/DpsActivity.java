package ae.belvetix.dentaleconomicsarabia.utils;

import ae.belvetix.dentaleconomicsarabia.MainApplication;

import android.app.Activity;

/**
 * Base of the app's activities: tracks the current activity.
 */
public class DpsActivity extends Activity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		MainApplication.setCurrentActivity(this);
	}
}
