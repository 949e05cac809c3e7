/*
 * Shows an image overlay as up to three stacked layers (background, foreground and viewport),
 * which are handed to CrossfadeView together with the fade time. The image overlay is kept only to
 * answer getData.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.CrossfadeView;
import ae.belvetix.dentaleconomicsarabia.content.LoadPriority;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.Context;

/**
 * An image overlay drawn in layers (thumbnail, asset, PDF viewport) that fade into each other as they load.
 */
public class CrossfadeOverlayView extends CrossfadeView implements IOverlayView
{
    private final ImageOverlay _overlay;

    public CrossfadeOverlayView(Context context, LoadPriority.ContentType contentType, ImageOverlayView background, ImageOverlayView foreground,
                                ImageOverlayView viewport, SignalFactory signalFactory, Article article, ImageOverlay overlay, int fadeMs)
    {
        super(context, contentType, background, foreground, viewport, signalFactory, fadeMs);
        _overlay = overlay;
    }

    @Override
    public Overlay getData()
    {
        // Returns the overlay given at construction rather than one read from a layer, so the
        // answer is the same whichever layer is showing.
        return _overlay;
    }
}
