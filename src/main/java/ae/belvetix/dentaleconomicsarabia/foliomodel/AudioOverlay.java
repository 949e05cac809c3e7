package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * A sound played from the page, with a notification titled title.
 */
public class AudioOverlay extends Overlay
{
	public Uri audioUri;
	public String title;

	public AudioOverlay(String id)
	{
		super(id);
	}
}
