package ae.belvetix.dentaleconomicsarabia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's preferences, keyed by the ids of string resources that hold the keys.
 */
@Singleton
public class PreferencesService
{
	private final Context _context;
	private final SharedPreferences _preferences;

	@Inject
	public PreferencesService(Context context)
	{
		_context = context;
		_preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @return the stored value, or null when none is stored.
	 */
	public Boolean getBoolean(int keyResId)
	{
		final String key = _context.getString(keyResId);
		return _preferences.contains(key) ? Boolean.valueOf(_preferences.getBoolean(key, false)) : null;
	}

	public void setBoolean(int keyResId, boolean value)
	{
		_preferences.edit().putBoolean(_context.getString(keyResId), value).commit();
	}

	public String getString(int keyResId)
	{
		return _preferences.getString(_context.getString(keyResId), null);
	}

	/**
	 * Stores the value; null removes it.
	 */
	public void setString(int keyResId, String value)
	{
		final String key = _context.getString(keyResId);
		if (value == null)
		{
			_preferences.edit().remove(key).commit();
		}
		else
		{
			_preferences.edit().putString(key, value).commit();
		}
	}
}
