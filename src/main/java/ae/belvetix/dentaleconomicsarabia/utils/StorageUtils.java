package ae.belvetix.dentaleconomicsarabia.utils;

import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.Context;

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
		_internal = new StorageLocation(INTERNAL, new File(context.getFilesDir(), "folios"));
		_storageChangedSignal = signalFactory.createSignal();
	}

	/**
	 * @return the volume with that id, or null when there is none.
	 */
	public StorageLocation getLocation(String volumeId)
	{
		return INTERNAL.equals(volumeId) ? _internal : null;
	}

	/**
	 * Dispatched when a volume is added or removed.
	 */
	public Signal<Void> getStorageChangedSignal()
	{
		return _storageChangedSignal;
	}
}
