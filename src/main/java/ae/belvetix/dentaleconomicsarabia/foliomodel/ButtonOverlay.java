package ae.belvetix.dentaleconomicsarabia.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A button with normal and pressed images and the actions bound to its events.
 */
public class ButtonOverlay extends Overlay
{
	public final List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();
	public RasterAsset portraitNormalAsset;
	public RasterAsset landscapeNormalAsset;
	public RasterAsset portraitDownAsset;
	public RasterAsset landscapeDownAsset;

	public ButtonOverlay(String id)
	{
		super(id);
	}
}
