/*
 * Turns a tile of an article into displayable content, choosing the view type by the runtime class
 * of the tile's content asset. Raster and PDF assets become a CrossfadeView that layers an
 * optional thumbnail background under a foreground view, and PDF adds a viewport layer; HTML
 * assets become an HtmlAssetView. Renderers come from the injected RendererFactory and every view
 * gets the shared SignalFactory, so the factory must be fully injected before contentForTile is
 * called.
 */
package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.HtmlAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.PdfAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.RasterAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Tile;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewUtils;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.pdf.PdfManager;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory for creating instances of the IContent interface.
 * <p/>
 * IContent instances can be hosted by the folio view hierarchy, and can communicate their readiness for display.
 */
@Singleton
public class ContentFactory
{
    /**
     * These fields are filled after construction by the injection binding, so they are null on an
     * instance that was created with new and never injected.
     */
    @Inject FolioViewUtils _folioViewUtils;
    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;
    @Inject FolioViewModel _folioViewModel;
    @Inject SignalFactory _signalFactory;
    @Inject RendererFactory _rendererFactory;
    @Inject ActivityLifecycleService _activityLifecycleService;

    @Inject public ContentFactory() {}

    /**
     * Returns null when the tile is null or when its content is none of the three handled asset
     * classes, so callers must handle a null result.
     */
    public IContent contentForTile(Article article, Tile tile, Context context)
    {
        IContent content = null;

        if (tile != null)
        {
            // A thumbnail that is null or is not a RasterAsset is treated as absent.
            RasterAsset browseThumbnail = (tile.browseThumbnail instanceof RasterAsset) ? (RasterAsset) tile.browseThumbnail : null;

            if (tile.content instanceof RasterAsset)
                content = contentForRasterAsset(article, (RasterAsset) tile.content, browseThumbnail, context);
            else if (tile.content instanceof PdfAsset)
                content = contentForPdfAsset(article, (PdfAsset) tile.content, browseThumbnail, context);
            else if (tile.content instanceof HtmlAsset)
                content = contentForHtmlAsset(article, (HtmlAsset) tile.content, browseThumbnail, context);
        }

        return content;
    }

    /**
     * Construct an AssetView for a RasterAsset.
     * <p/>
     * Returns a CrossfadeView, containing an AssetView for the RasterAsset and an optional AssetView for the associated
     * browse thumbnail.
     */
    private CrossfadeView contentForRasterAsset(Article article, RasterAsset tileAsset, RasterAsset browseThumbnail, Context context)
    {
        // When there is no thumbnail, no renderer is requested for it and CrossfadeView receives
        // null as its background.
        AssetView background = (browseThumbnail == null) ? null : new AssetView(context, browseThumbnail,
                _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        AssetView foreground = new AssetView(context, tileAsset, _rendererFactory.rendererForAsset(article, tileAsset),
                LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

        // The viewport argument is null here, so a raster tile has at most two layers.
        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, background, foreground, null, _signalFactory, -1);
    }

    private CrossfadeView contentForPdfAsset(Article article, PdfAsset tileAsset, RasterAsset browseThumbnail, Context context)
    {
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", tileAsset.uri.toString(), (browseThumbnail == null) ? null : browseThumbnail.uri.toString());
        // With no thumbnail the background layer is null, as on the raster path.
        AssetView background = (browseThumbnail == null) ? null : new AssetView(context, browseThumbnail,
                _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        // Foreground and viewport wrap the same PdfAsset and differ only in the last flag passed
        // to rendererForPdfAsset and in their load-priority content type.
        AssetView foreground = new AssetView(context, tileAsset,
                _rendererFactory.rendererForPdfAsset(article, tileAsset, false, false), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        AssetView viewport = new AssetView(context, tileAsset,
                _rendererFactory.rendererForPdfAsset(article, tileAsset, false, true), LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);

        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, background, foreground, viewport, _signalFactory, -1);
    }

    /**
     * Construct an HtmlAssetView for an HtmlAsset asset.
     */
    private IContent contentForHtmlAsset(Article article, HtmlAsset tileAsset, RasterAsset browseThumbnail, Context context)
    {
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
        // The thumbnail is ignored for HTML and no renderer is taken from _rendererFactory; the
        // named anchor and the trust flag are read from the article at creation time.
        return new HtmlAssetView(context, tileAsset, LoadPriority.ContentType.TILE_FOREGROUND, article.getAndResetNamedAnchor(), article.isTrustedContent(),
                _signalFactory, _activityLifecycleService);
    }
}
