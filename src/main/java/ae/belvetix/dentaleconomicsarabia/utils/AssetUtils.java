package ae.belvetix.dentaleconomicsarabia.utils;

import android.content.Context;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Facts about the assets the app ships.
 */
public class AssetUtils
{
	private final Context _context;

	@Inject
	public AssetUtils(Context context)
	{
		_context = context;
	}

	/**
	 * @return whether a publisher shipped an HTML library page (assets/library/index.html).
	 */
	public boolean isHtmlLibraryAvailable()
	{
		try
		{
			_context.getAssets().open("library/index.html").close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
