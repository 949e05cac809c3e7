package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * A web page shown in a web view over the page.
 */
public class WebviewOverlay extends Overlay
{
	public Uri url;

	public WebviewOverlay(String id)
	{
		super(id);
	}
}
