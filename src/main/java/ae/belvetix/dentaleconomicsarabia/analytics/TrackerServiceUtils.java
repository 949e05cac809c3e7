/*
 * Usage-data opt-in dialog. It cannot be cancelled without a choice, and either button stores true
 * or false through TrackerService, which signals listeners if the setting changed.
 */
package ae.belvetix.dentaleconomicsarabia.analytics;

import ae.belvetix.dentaleconomicsarabia.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import javax.inject.Inject;

/**
 * The usage-data opt-in prompt: yes or no is stored through TrackerService.
 */
public class TrackerServiceUtils
{
	private final TrackerService _trackerService;
	/**
	 * The last dialog shown, kept only so that a second call does not stack another prompt over a
	 * visible one.
	 */
	private AlertDialog _prompt = null;

	@Inject
	public TrackerServiceUtils(TrackerService trackerService)
	{
		_trackerService = trackerService;
	}

	/**
	 * Shows the prompt over the activity unless it is already showing.
	 */
	public void showEnableUsageTrackerPrompt(Activity activity)
	{
		if (_prompt != null && _prompt.isShowing())
		{
			return;
		}
		_prompt = new AlertDialog.Builder(activity)
				.setTitle(R.string.usage_data_prompt_title)
				.setMessage(R.string.usage_data_prompt_message)
				.setCancelable(false)
				.setPositiveButton(R.string.usage_data_prompt_yes, createChoiceListener(true))
				.setNegativeButton(R.string.usage_data_prompt_no, createChoiceListener(false))
				.show();
	}

	/**
	 * Both buttons use this factory; each listener captures the value it stores.
	 */
	private DialogInterface.OnClickListener createChoiceListener(final boolean enabled)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				_trackerService.setTrackerEnabled(enabled);
			}
		};
	}
}
