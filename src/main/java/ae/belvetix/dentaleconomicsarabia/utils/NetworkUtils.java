/*
 * Reports whether the device has a connected active network by asking the connectivity service on
 * each call, so the answer follows the current state.
 */
package ae.belvetix.dentaleconomicsarabia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

/**
 * Network state.
 */
public class NetworkUtils
{
	private final Context _context;

	@Inject
	public NetworkUtils(Context context)
	{
		_context = context;
	}

	public boolean isOnline()
	{
		final ConnectivityManager manager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as offline.
		final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
