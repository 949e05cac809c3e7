package ae.belvetix.dentaleconomicsarabia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import javax.inject.Inject;

/**
 * Hands a Uri (mail, phone, SMS, web...) to whichever installed app views it.
 */
public class ExternalIntentHandler
{
	private final Context _context;

	@Inject
	public ExternalIntentHandler(Context context)
	{
		_context = context;
	}

	public boolean canHandleUri(Uri uri)
	{
		return !_context.getPackageManager()
				.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * @return true when an app was started for the Uri.
	 */
	public boolean handleUri(Uri uri)
	{
		if (!canHandleUri(uri))
		{
			return false;
		}
		_context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
