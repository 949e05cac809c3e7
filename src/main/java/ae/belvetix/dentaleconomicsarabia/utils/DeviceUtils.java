package ae.belvetix.dentaleconomicsarabia.utils;

import ae.belvetix.dentaleconomicsarabia.foliomodel.SupportedOrientations;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import javax.inject.Inject;

/**
 * Facts about the device and the app, and orientation requests.
 */
public class DeviceUtils
{
	private final Context _context;

	@Inject
	public DeviceUtils(Context context)
	{
		_context = context;
	}

	/**
	 * Requests the orientation that the manifest declares for the activity, if it declares one.
	 */
	public void setOrientationFromManifestLock(Activity activity)
	{
		try
		{
			final ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
			if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			{
				activity.setRequestedOrientation(info.screenOrientation);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Not declared: nothing is locked.
		}
	}

	public String getApplicationId()
	{
		return _context.getPackageName();
	}

	public String getMarketingVersion()
	{
		try
		{
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public Orientation getCurrentOrientation()
	{
		return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/**
	 * Locks the activity to the one orientation allowed; with both allowed, the sensor decides when
	 * allowSensor is true.
	 */
	public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean allowSensor)
	{
		if (orientations == SupportedOrientations.PORTRAIT_ONLY)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (orientations == SupportedOrientations.LANDSCAPE_ONLY)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (orientations == SupportedOrientations.BOTH)
		{
			activity.setRequestedOrientation(allowSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
					: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
}
