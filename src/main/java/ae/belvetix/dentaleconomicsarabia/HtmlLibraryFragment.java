/*
 * A retained fragment that shows the HTML library layout and, each time it resumes, may offer the
 * usage-tracking opt-in prompt; its services are injected from the application graph in the
 * constructor.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackerServiceUtils;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.utils.PreferencesService;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

public class HtmlLibraryFragment extends Fragment
{
	@Inject
	PreferencesService _preferencesService;

	@Inject
	SettingsService _settingsService;

	@Inject
	TrackerServiceUtils _trackerServiceUtils;
	
	public HtmlLibraryFragment()
	{
		// MainApplication.onCreate must already have built the graph, because getApplicationGraph
		// returns null before that.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The setting is a nullable Boolean, so it is null-checked before unboxing, and a missing
		// setting means no prompt is shown.
		Boolean showDialog = _settingsService.getBoolean("Analytics/ShowOptInDialog");

		// Only prompt when the user has not yet chosen whether usage data may be tracked
		if (showDialog != null && showDialog && _preferencesService.getBoolean(R.string.preference_usage_data_key) == null)
		{
			_trackerServiceUtils.showEnableUsageTrackerPrompt(getActivity());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.html_library_fragment, container, false);
	}
}
