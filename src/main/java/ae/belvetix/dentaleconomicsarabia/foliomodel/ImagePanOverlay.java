package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * An image panned inside its bounds.
 */
public class ImagePanOverlay extends Overlay
{
	public Uri imageUri;

	public ImagePanOverlay(String id)
	{
		super(id);
	}
}
