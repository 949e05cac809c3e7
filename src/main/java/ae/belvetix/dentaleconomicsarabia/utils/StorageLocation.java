package ae.belvetix.dentaleconomicsarabia.utils;

import java.io.File;

/**
 * A storage volume that folios are unpacked into.
 */
public class StorageLocation
{
	private final File _root;

	public StorageLocation(File root)
	{
		_root = root;
	}

	public File getRoot()
	{
		return _root;
	}

	public boolean canWrite()
	{
		return (_root.isDirectory() || _root.mkdirs()) && _root.canWrite();
	}
}
