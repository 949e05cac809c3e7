package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * An image bigger than its bounds, scrolled inside them.
 */
public class ScrollableFrameOverlay extends Overlay
{
	public Uri contentUri;

	public ScrollableFrameOverlay(String id)
	{
		super(id);
	}
}
