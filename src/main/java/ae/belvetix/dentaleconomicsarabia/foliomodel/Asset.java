package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * A file shown in an article: its absolute uri and its size in article pixels (null when not given).
 */
public abstract class Asset
{
	public final Uri uri;
	public final Dimension size;

	protected Asset(Uri uri, Dimension size)
	{
		this.uri = uri;
		this.size = size;
	}
}
