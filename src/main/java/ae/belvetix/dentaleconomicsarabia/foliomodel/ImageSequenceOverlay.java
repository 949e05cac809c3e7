package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Images shown one after the other, as frames.
 */
public class ImageSequenceOverlay extends Overlay
{
	public final List<Uri> imageUris = new ArrayList<Uri>();

	public ImageSequenceOverlay(String id)
	{
		super(id);
	}
}
