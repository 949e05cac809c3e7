package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * A one-page PDF file.
 */
public class PdfAsset extends Asset
{
	public PdfAsset(Uri uri, Dimension size)
	{
		super(uri, size);
	}
}
