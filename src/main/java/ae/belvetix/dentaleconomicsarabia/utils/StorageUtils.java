package ae.belvetix.dentaleconomicsarabia.utils;

import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage volumes folios live on. The one volume is "internal", in the app's files folder.
 */
@Singleton
public class StorageUtils
{
	public static final String INTERNAL = "internal";

	private final StorageLocation _internal;
	private final Signal<Void> _storageChangedSignal;

	@Inject
	public StorageUtils(Context context, SignalFactory signalFactory)
	{
		_internal = new StorageLocation(new File(context.getFilesDir(), "folios"));
		_storageChangedSignal = signalFactory.createSignal();

		final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addDataScheme("file");
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context receiverContext, Intent intent)
			{
				_storageChangedSignal.dispatch(null);
			}
		}, filter);
	}

	/**
	 * @return the volume with that id, or null when there is none.
	 */
	public StorageLocation getLocation(String volumeId)
	{
		return INTERNAL.equals(volumeId) ? _internal : null;
	}

	/**
	 * Dispatched when a volume is mounted, unmounted or removed.
	 */
	public Signal<Void> getStorageChangedSignal()
	{
		return _storageChangedSignal;
	}
}
