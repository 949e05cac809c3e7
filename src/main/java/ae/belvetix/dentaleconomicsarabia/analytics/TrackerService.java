/*
 * Records analytics events behind a stored preference. getTrackerEnabled reads the usage-data
 * boolean on every call, and setTrackerEnabled writes it and notifies listeners only on a real
 * change. The purchase and custom methods flatten their arguments into alternating name, value
 * pairs for track. track checks the preference on each call, drops pairs whose value is null or
 * empty, keeps argument order, and logs what remains.
 */
package ae.belvetix.dentaleconomicsarabia.analytics;

import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.PreferencesService;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Records analytics events while the user allows usage data (the preference_usage_data_key
 * preference; off until chosen). The analytics backend is a stand-in: events go to the log.
 */
@Singleton
public class TrackerService
{
	private final PreferencesService _preferencesService;
	/**
	 * Listeners learn of opt-in changes from here. It is dispatched only when the stored value
	 * actually flips.
	 */
	private final Signal<Boolean> _trackerEnabledSignal;

	@Inject
	public TrackerService(PreferencesService preferencesService, SignalFactory signalFactory)
	{
		_preferencesService = preferencesService;
		_trackerEnabledSignal = signalFactory.createSignal();
	}

	public boolean getTrackerEnabled()
	{
		// Comparing with Boolean.TRUE maps an unset (null) preference to false instead of unboxing
		// it.
		return Boolean.TRUE.equals(_preferencesService.getBoolean(R.string.preference_usage_data_key));
	}

	/**
	 * Stores the user's choice; the signal dispatches it when the enabled state changes.
	 */
	public void setTrackerEnabled(boolean enabled)
	{
		// Read before the write, because the old value is gone afterwards. Storing the same value
		// twice therefore dispatches nothing.
		boolean wasEnabled = getTrackerEnabled();
		_preferencesService.setBoolean(R.string.preference_usage_data_key, enabled);
		if (wasEnabled != enabled)
		{
			_trackerEnabledSignal.dispatch(enabled);
		}
	}

	public Signal<Boolean> getTrackerEnabledSignal()
	{
		return _trackerEnabledSignal;
	}

	public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId, String folioTitle,
			String folioManifestId, String price, String currency, String transactionId, String screenId, String stackId,
			String stackTitle, String cv1, String cv2, String cv3, String cv4, String cv5, String cv6, String cv7, String cv8,
			String cv9, String cv10)
	{
		// Names and values alternate, and purchaseType is passed as the enum itself, so the log
		// shows its name.
		track(eventType, "purchaseType", purchaseType, "productId", productId, "folioTitle", folioTitle, "folioManifestId",
				folioManifestId, "price", price, "currency", currency, "transactionId", transactionId, "screenId", screenId,
				"stackId", stackId, "stackTitle", stackTitle, "cv1", cv1, "cv2", cv2, "cv3", cv3, "cv4", cv4, "cv5", cv5, "cv6",
				cv6, "cv7", cv7, "cv8", cv8, "cv9", cv9, "cv10", cv10);
	}

	public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice,
			String screenId, String stackId, String stackTitle, String cv1, String cv2, String cv3, String cv4, String cv5,
			String cv6, String cv7, String cv8, String cv9, String cv10)
	{
		track(eventType, "productId", productId, "folioManifestId", folioManifestId, "purchasePrice", purchasePrice,
				"screenId", screenId, "stackId", stackId, "stackTitle", stackTitle, "cv1", cv1, "cv2", cv2, "cv3", cv3, "cv4",
				cv4, "cv5", cv5, "cv6", cv6, "cv7", cv7, "cv8", cv8, "cv9", cv9, "cv10", cv10);
	}

	/**
	 * Records the event with its non-empty variables (given as name, value pairs) while enabled.
	 */
	public void track(TrackEventType eventType, Object... namesAndValues)
	{
		// Checked on every call, so turning usage data off takes effect for the next event.
		if (!getTrackerEnabled())
		{
			DpsLog.v(DpsLogCategory.ANALYTICS, "Usage data is off; dropped %s", eventType);
			return;
		}
		Map<Object, Object> variables = new LinkedHashMap<Object, Object>();
		// Steps by two: even indexes hold names and odd indexes their values, so callers must pass
		// an even count. With three items, i reaches 2 and reads index 3.
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			Object value = namesAndValues[i + 1];
			// A null or empty-string value drops its whole pair. For example, price null with
			// currency AED logs only currency=AED.
			if (value != null && !"".equals(value))
			{
				// A repeated name overwrites the earlier value but keeps the first position,
				// because LinkedHashMap keeps insertion order on re-put.
				variables.put(namesAndValues[i], value);
			}
		}
		DpsLog.i(DpsLogCategory.ANALYTICS, "track %s %s", eventType, variables);
	}
}
