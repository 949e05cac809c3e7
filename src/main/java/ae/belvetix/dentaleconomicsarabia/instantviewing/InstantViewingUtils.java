package ae.belvetix.dentaleconomicsarabia.instantviewing;

import android.net.Uri;

import java.io.File;

import javax.inject.Inject;

/**
 * Tells whether a folio asset can be used yet while its folio may still be arriving.
 */
public class InstantViewingUtils
{
	@Inject
	public InstantViewingUtils()
	{
	}

	/**
	 * A local file is available once it is on disk; a remote resource always is.
	 */
	public boolean isAvailable(Uri uri)
	{
		return !"file".equals(uri.getScheme()) || new File(uri.getPath()).isFile();
	}
}
