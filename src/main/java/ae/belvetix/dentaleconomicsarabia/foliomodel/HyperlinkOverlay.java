package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * A link area, optionally drawn with up and down state images.
 */
public class HyperlinkOverlay extends Overlay
{
	public Uri uri;
	public boolean requestNavigationConfirmation;
	public boolean openInApplication;
	public Uri upStateAssetUri;
	public Uri downStateAssetUri;

	public HyperlinkOverlay(String id)
	{
		super(id);
	}
}
