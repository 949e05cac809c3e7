package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.foliomodel.Asset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.PdfAsset;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.pdf.PdfManager;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.PrioritizedTaskScheduler;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gives the renderer of each asset: images decode through BitmapFactory, PDF pages render through PdfManager.
 * One renderer per asset (and PDF flags), shared by the views that show it, until releaseResources.
 */
@Singleton
public class RendererFactory
{
    /**
     * The viewport layer of a PDF is rendered at this multiple of its size, to stay sharp when zoomed in.
     */
    static final float VIEWPORT_SCALE = 2f;

    private final BitmapFactory _bitmapFactory;
    private final PdfManager _pdfManager;
    private final ThreadUtils _threadUtils;
    private final PrioritizedTaskScheduler<LoadPriority.ContentType> _scheduler;
    private final Map<String, Renderer> _renderers = new HashMap<String, Renderer>();

    @Inject
    public RendererFactory(BitmapFactory bitmapFactory, PdfManager pdfManager, BackgroundExecutor executor, ThreadUtils threadUtils)
    {
        _bitmapFactory = bitmapFactory;
        _pdfManager = pdfManager;
        _threadUtils = threadUtils;
        _scheduler = new PrioritizedTaskScheduler<LoadPriority.ContentType>(executor, 2, PrioritizedTaskScheduler.PreemptionOptions.NOT_ALLOWED);
    }

    /**
     * @return the renderer of an image asset (a PDF asset gets the PDF foreground renderer).
     */
    public synchronized Renderer rendererForAsset(final Article article, final Asset asset)
    {
        if (asset instanceof PdfAsset)
        {
            return rendererForPdfAsset(article, (PdfAsset)asset, false, false);
        }
        final String key = asset.uri.toString();
        Renderer renderer = _renderers.get(key);
        if (renderer == null)
        {
            renderer = new Renderer(_scheduler, _threadUtils)
            {
                @Override
                protected RefCountedBitmap renderBitmap()
                {
                    return _bitmapFactory.decodeFile(new File(asset.uri.getPath()));
                }
            };
            _renderers.put(key, renderer);
        }
        return renderer;
    }

    /**
     * @param forOverlay an overlay's page is drawn on a clear background, a tile's on white.
     * @param viewport whether it renders the sharper viewport layer.
     */
    public synchronized Renderer rendererForPdfAsset(final Article article, final PdfAsset asset, final boolean forOverlay, final boolean viewport)
    {
        final String key = asset.uri + "|" + forOverlay + "|" + viewport;
        Renderer renderer = _renderers.get(key);
        if (renderer == null)
        {
            renderer = new Renderer(_scheduler, _threadUtils)
            {
                @Override
                protected RefCountedBitmap renderBitmap() throws IOException
                {
                    return _pdfManager.renderPage(new File(asset.uri.getPath()), asset.size, viewport ? VIEWPORT_SCALE : 1f, forOverlay);
                }
            };
            _renderers.put(key, renderer);
        }
        return renderer;
    }

    /**
     * Drops every renderer and the bitmaps they keep (views keep theirs until detached).
     */
    public synchronized void releaseResources()
    {
        for (Renderer renderer : _renderers.values())
        {
            renderer.release();
        }
        _renderers.clear();
    }
}
