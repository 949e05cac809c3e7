/*
 * Turns a folio overlay model into the view that shows it, using the overlay's runtime type to
 * pick the branch. contentForOverlay tests the types in a fixed order and either builds the view
 * directly or hands off to a private helper, passing each view the injected services it needs. An
 * image overlay can become a crossfade view layering a thumbnail, the main asset and, for PDFs, a
 * viewport rendering. A hyperlink overlay is rebuilt as a button overlay whose click opens its
 * link. Multi-state views get this factory and call back into createStateView, and the class also
 * supplies the layout and builder for audio notifications. Every service arrives by field
 * injection after construction, so nothing here works before injection completes.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.analytics.overlays.OverlayTracker;
import ae.belvetix.dentaleconomicsarabia.content.LoadPriority;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.content.RendererFactory;
import ae.belvetix.dentaleconomicsarabia.content.overlays.binding.OverlayBindingActionService;
import ae.belvetix.dentaleconomicsarabia.content.overlays.web.WebOverlayView;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Asset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.AudioOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ButtonOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Dimension;
import ae.belvetix.dentaleconomicsarabia.foliomodel.HyperlinkOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImagePanOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageSequenceOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.MultiStateOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.OnEventOverlayBinding;
import ae.belvetix.dentaleconomicsarabia.foliomodel.OpenLinkAction;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.PdfAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.RasterAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ScrollableFrameOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.VideoOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.WebviewOverlay;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewUtils;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.folioview.model.VideoOverlayViewModel;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.instantviewing.InstantViewingUtils;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.pdf.PdfManager;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;
import ae.belvetix.dentaleconomicsarabia.utils.BitmapUtils;
import ae.belvetix.dentaleconomicsarabia.utils.MediaUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance serves all callers, so the factory keeps no per-overlay state; everything a
 * view needs is passed in on each call.
 */
@Singleton
public class OverlayFactory
{
    @Inject
    RendererFactory             _rendererFactory;
    @Inject
    FolioViewUtils              _folioViewUtils;
    @Inject
    BitmapFactory               _bitmapFactory;
    @Inject
    PdfManager                  _pdfManager;
    @Inject
    FolioViewModel              _folioViewModel;
    @Inject
    ThreadUtils                 _threadUtils;
    @Inject
    SignalFactory               _signalFactory;
    @Inject
    ActivityLifecycleService    _activityLifecycleService;
    @Inject
    OverlayBindingActionService _bindingService;
    @Inject
    BitmapUtils                 _bitmapUtils;
    @Inject
    BackgroundExecutor          _executor;
    @Inject
    MediaPlaybackManager        _mediaManager;
    @Inject
    MediaUtils                  _mediaUtils;
    @Inject
    InstantViewingUtils         _instantViewingUtils;

    /**
     * The first instanceof test that matches wins, so an overlay class extending another type in
     * this chain goes to whichever branch comes first. The result can be null: the image and
     * hyperlink helpers return null when assets or bounds are missing, and unknown types also give
     * null, so callers must check.
     */
    public IOverlayView contentForOverlay( Context context, Article article, Overlay overlay, IOverlayDataStore store, Orientation orientation )
    {
        if( overlay instanceof ImageOverlay )
        {
            return contentForImageOverlay( context, article, (ImageOverlay)overlay, orientation );
        }
        else if( overlay instanceof HyperlinkOverlay )
        {
            return contentForHyperlinkOverlay( context, article, (HyperlinkOverlay)overlay, store, orientation );
        }
        else if( overlay instanceof MultiStateOverlay )
        {
            return contentForContainerOverlay( context, article, (MultiStateOverlay)overlay, store, orientation );
        }
        else if( overlay instanceof ButtonOverlay )
        {
            return contentForButtonOverlay( context, article, (ButtonOverlay)overlay, store, orientation );
        }
        else if( overlay instanceof WebviewOverlay )
        {
            return new WebOverlayView( context, article, (WebviewOverlay)overlay, store, _activityLifecycleService, _signalFactory );
        }
        else if( overlay instanceof VideoOverlay )
        {
            // Unlike the other branches, a video view is built from a view model that the shared
            // FolioViewModel looks up by overlay and article, not from the overlay itself.
            VideoOverlayViewModel videoModel = _folioViewModel.getVideoOverlayViewModel( overlay, article );
            return new VideoOverlayView( context, article, videoModel, orientation, _bindingService, _activityLifecycleService, _signalFactory );
        }
        else if( overlay instanceof ScrollableFrameOverlay )
        {
            return new ScrollableFrameOverlayView( context, article, (ScrollableFrameOverlay)overlay, orientation, _signalFactory );
        }
        else if( overlay instanceof ImageSequenceOverlay )
        {
            return new ImageSequenceOverlayView( article, (ImageSequenceOverlay)overlay, context, orientation, _bitmapUtils, _activityLifecycleService );
        }
        else if( overlay instanceof ImagePanOverlay )
        {
            return new ImagePanOverlayView( context, article, (ImagePanOverlay)overlay, orientation, _signalFactory );
        }
        else if( overlay instanceof AudioOverlay )
        {
            return new AudioOverlayView( context,
                                         article,
                                         (AudioOverlay)overlay,
                                         orientation,
                                         _bindingService,
                                         _executor,
                                         _activityLifecycleService,
                                         _threadUtils,
                                         _mediaUtils,
                                         _mediaManager,
                                         _instantViewingUtils,
                                         _bitmapFactory,
                                         _bitmapUtils,
                                         _signalFactory );
        }
        // Any overlay type not listed above gets no view.
        return null;
    }

    private IOverlayView contentForImageOverlay( Context context, Article article, ImageOverlay overlay, Orientation orientation )
    {
        final Asset primaryAsset, thumbnailAsset;
        // Any orientation other than PORTRAIT, including null, takes the landscape assets and
        // thumbnail.
        if( orientation == Orientation.PORTRAIT )
        {
            primaryAsset = overlay.portraitAsset;
            thumbnailAsset = overlay.portraitPdfThumbnail;
        }
        else
        {
            primaryAsset = overlay.landscapeAsset;
            thumbnailAsset = overlay.landscapePdfThumbnail;
        }

        // With no primary asset no view is built at all, even if a thumbnail exists for this
        // orientation.
        if( primaryAsset == null )
        {
            DpsLog.w( DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", orientation );
            return null;
        }

        final boolean isPdf = primaryAsset instanceof PdfAsset;
        // Only non-PDF assets use the old cache invalidation; PDF-backed views pass false.
        final boolean oldCacheInvalidation = !isPdf;

        // Background view shown from the thumbnail while the overlay asset loads
        ImageOverlayView thumbnailView = null;
        // For a PDF the thumbnail view renders the thumbnail asset. For a raster asset the
        // renderer is built from the primary asset, even though the view is given the thumbnail
        // asset.
        if( thumbnailAsset != null )
        {
            thumbnailView = new ImageOverlayView( context,
                    article,
                    overlay,
                    thumbnailAsset,
                    orientation,
                    isPdf
                        ? _rendererFactory.rendererForAsset( article, thumbnailAsset )
                        : _rendererFactory.rendererForAsset( article, primaryAsset ),
                    LoadPriority.ContentType.OVERLAY_BACKGROUND,
                    _signalFactory,
                    oldCacheInvalidation );
        }

        // Load the overlay asset
        final ImageOverlayView overlayView = new ImageOverlayView( context,
                article,
                overlay,
                primaryAsset,
                orientation,
                isPdf
                    ? _rendererFactory.rendererForPdfAsset( article, (PdfAsset)primaryAsset, true, false )
                    : _rendererFactory.rendererForAsset( article, primaryAsset ),
                LoadPriority.ContentType.OVERLAY,
                _signalFactory,
                oldCacheInvalidation );

        // PDF assets additionally get a view rendered for the viewport
        ImageOverlayView viewportView = null;
        // The viewport view uses the same PDF renderer call as the main view, except that the
        // fourth argument is true instead of false, and it loads with the OVERLAY_VIEWPORT content
        // type.
        if( isPdf )
        {
            viewportView = new ImageOverlayView( context,
                    article,
                    overlay,
                    primaryAsset,
                    orientation,
                    _rendererFactory.rendererForPdfAsset( article, (PdfAsset)primaryAsset, true, true ),
                    LoadPriority.ContentType.OVERLAY_VIEWPORT,
                    _signalFactory,
                    oldCacheInvalidation );
        }

        // Combine the views in a crossfade view when there is more than the overlay view
        IOverlayView resultView = overlayView;
        // Worked cases: a raster asset with no thumbnail returns the plain overlay view; a raster
        // asset with a thumbnail gives a crossfade of thumbnail and overlay with a null viewport;
        // a PDF always gives a crossfade, because it always has a viewport view, while its
        // thumbnail may be null. The crossfade is passed -1 as its last argument.
        if( viewportView != null || thumbnailView != null )
        {
            resultView = new CrossfadeOverlayView( context,
                                                   LoadPriority.ContentType.OVERLAY,
                                                   thumbnailView,
                                                   overlayView,
                                                   viewportView,
                                                   _signalFactory,
                                                   article,
                                                   overlay,
                                                   -1 );
        }
        // a11y - allow content descriptions for images to be set.
        if( overlay.contentDescriptionForAutomation != null )
        {
            // The description goes on the outermost view, which is the crossfade wrapper when one
            // was built, so it applies to the whole stack.
            resultView.getView().setContentDescription( overlay.contentDescriptionForAutomation );
        }

        return resultView;
    }

    private ButtonOverlayView contentForHyperlinkOverlay( Context context, Article article, HyperlinkOverlay overlay, IOverlayDataStore store, Orientation orientation )
    {
        // Only the bounds for the current orientation decide whether a view is built, yet both
        // orientations' bounds are copied below unchanged, and either of those may be null.
        final Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
        if( bounds == null )
        {
            return null;
        }
        // The synthetic button keeps the hyperlink's id, so anything that looks up overlays by id
        // sees the same identifier.
        ButtonOverlay buttonOverlay = new ButtonOverlay( overlay.id );
        buttonOverlay.portraitBounds = overlay.portraitBounds;
        buttonOverlay.landscapeBounds = overlay.landscapeBounds;
        buttonOverlay.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;
        OnEventOverlayBinding eventBinding = new OnEventOverlayBinding( OnEventOverlayBinding.Type.CLICK );
        // The single click binding carries the hyperlink's URI, its navigation confirmation flag
        // and its open-in-app flag.
        eventBinding.action = new OpenLinkAction( overlay.uri, overlay.requestNavigationConfirmation, overlay.openInApplication );
        buttonOverlay.bindings.add( eventBinding );
        if( overlay.upStateAssetUri != null )
        {
            // One raster asset fills both orientation slots and is sized from the current
            // orientation's bounds. For example, bounds 100 wide and 40 high give Dimension(100,
            // 40) in portrait and landscape alike.
            buttonOverlay.portraitNormalAsset = buttonOverlay.landscapeNormalAsset = new RasterAsset( overlay.upStateAssetUri,
                    new Dimension( bounds.width(), bounds.height() ) );
        }

        if( overlay.downStateAssetUri != null )
        {
            buttonOverlay.portraitDownAsset = buttonOverlay.landscapeDownAsset = new RasterAsset( overlay.downStateAssetUri,
                    new Dimension( bounds.width(), bounds.height() ) );
        }
        ButtonOverlayView view = contentForButtonOverlay( context, article, buttonOverlay, store, orientation );
        // The button's own tracking is turned off for hyperlinks; this relies on
        // contentForButtonOverlay always returning a non-null view.
        view.getTracker().setOwnTrackingEnabled( false );
        return view;
    }

    private ButtonOverlayView contentForButtonOverlay( Context context, Article article, ButtonOverlay overlay, IOverlayDataStore store, Orientation orientation )
    {
        return new ButtonOverlayView( article, overlay, store, context, orientation, _bindingService, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils );
    }

    private MultiStateOverlayView contentForContainerOverlay( Context context, Article article, MultiStateOverlay container, IOverlayDataStore store, Orientation orientation )
    {
        // Passing this lets the multi-state view build its states through createStateView. Each
        // container gets its own PlaySlideshowTaskFactory.
        return new MultiStateOverlayView( article,
                                          container,
                                          store,
                                          context,
                                          orientation,
                                          this,
                                          _activityLifecycleService,
                                          new MultiStateOverlayView.PlaySlideshowTaskFactory(),
                                          _signalFactory,
                                          _threadUtils,
                                          _bindingService );
    }

    /**
     * Package-private entry point used by multi-state views to build one view per state. The
     * caller supplies its tracker so state views report through the container's tracking.
     */
    StateView createStateView( Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore store, Orientation orientation, OverlayTracker tracker )
    {
        return new StateView( context, article, state, store, orientation, this, _folioViewUtils, _threadUtils, tracker, _signalFactory );
    }

    RemoteViews getViewForAudioNotification()
    {
        // The package name comes from the application context, not from a view's context, and the
        // layout resource is inflated remotely, typically by the notification system.
        return new RemoteViews( MainApplication.getAppContext().getPackageName(), R.layout.audio_overlay_notification );
    }

    NotificationCompat.Builder getBuilderForAudioNotification( Context context )
    {
        // A fresh builder is returned on each call, so each notification sets all of its own
        // fields.
        return new NotificationCompat.Builder( context );
    }
}
