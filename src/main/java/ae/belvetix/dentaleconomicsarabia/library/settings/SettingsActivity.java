/*
 * Shows one checkbox that mirrors whether TrackerService is enabled and writes each toggle back to
 * it; the service is injected in the constructor, so it is already set when onCreate reads it.
 */
package ae.belvetix.dentaleconomicsarabia.library.settings;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.utils.DpsActivity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import javax.inject.Inject;

/**
 * The settings screen: the usage-data toggle, which TrackerService follows.
 */
public class SettingsActivity extends DpsActivity
{
	@Inject
	TrackerService _trackerService;

	public SettingsActivity()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		CheckBox usageData = (CheckBox) findViewById(R.id.settings_usage_data);
		// The state is set before the listener is attached, so showing the stored value does not
		// call setTrackerEnabled back.
		usageData.setChecked(_trackerService.getTrackerEnabled());
		usageData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				// This runs on every toggle, and isChecked is the box's new state.
				_trackerService.setTrackerEnabled(isChecked);
			}
		});
	}
}
