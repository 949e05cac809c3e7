/*
 * Draws one asset of an image overlay through AssetView, which receives the asset, renderer,
 * content type and signal factory. The overlay is kept only to answer getData. Several of these
 * views can serve as the layers of a CrossfadeOverlayView, each drawing its own asset.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.AssetView;
import ae.belvetix.dentaleconomicsarabia.content.LoadPriority;
import ae.belvetix.dentaleconomicsarabia.content.Renderer;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Asset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.Context;

/**
 * One layer of an image overlay: the asset drawn by its renderer.
 */
public class ImageOverlayView extends AssetView implements IOverlayView
{
    private final ImageOverlay _overlay;

    public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation, Renderer renderer,
                            LoadPriority.ContentType contentType, SignalFactory signalFactory, boolean oldCacheInvalidation)
    {
        // oldCacheInvalidation needs nothing here: renderers are shared per asset and dropped by RendererFactory.releaseResources.
        super(context, asset, renderer, contentType, signalFactory);
        _overlay = overlay;
    }

    @Override
    public Overlay getData()
    {
        // Gives the overlay rather than the asset, so a layer reports the overlay it belongs to,
        // not the asset it draws.
        return _overlay;
    }
}
