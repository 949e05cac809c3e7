package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * An image file (PNG, JPEG).
 */
public class RasterAsset extends Asset
{
	public RasterAsset(Uri uri, Dimension size)
	{
		super(uri, size);
	}
}
