package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * A video played over the page.
 */
public class VideoOverlay extends Overlay
{
	public Uri videoUri;
	public boolean autoStart;

	public VideoOverlay(String id)
	{
		super(id);
	}
}
