package ae.belvetix.dentaleconomicsarabia.configuration;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, read from assets/settings.properties (keys such as "SignInUi/CreateAccountUrl").
 */
@Singleton
public class SettingsService
{
	static final String SETTINGS_FILE = "settings.properties";

	private final Properties _settings = new Properties();

	@Inject
	public SettingsService(Context context)
	{
		try
		{
			final InputStream input = context.getAssets().open(SETTINGS_FILE);
			try
			{
				_settings.load(input);
			}
			finally
			{
				input.close();
			}
		}
		catch (IOException e)
		{
			DpsLog.e(DpsLogCategory.ACTIVITY, e, "Could not read %s", SETTINGS_FILE);
		}
	}

	/**
	 * @return the setting, or null when it is not set.
	 */
	public String getString(String key)
	{
		return _settings.getProperty(key);
	}

	/**
	 * @return the setting as a Boolean, or null when it is not set.
	 */
	public Boolean getBoolean(String key)
	{
		final String value = getString(key);
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	/**
	 * In content-viewer mode folios are viewed without a library account.
	 */
	public boolean isAdobeContentViewer()
	{
		return Boolean.TRUE.equals(getBoolean("ContentViewer"));
	}
}
