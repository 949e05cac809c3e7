/*
 * Shows a button overlay as an ImageView whose drawable is built on attach from the orientation's
 * normal and down raster assets, each decoded to the size of that orientation's bounds, and
 * dropped on detach. Clicks are tracked and then run the overlay's CLICK bindings. Decoding
 * happens inside onAttachedToWindow, so the lifecycle passes LOADING and reaches READY_TO_DISPLAY
 * before attach returns, and goes back to UNLOADED on detach.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.analytics.overlays.OverlayTracker;
import ae.belvetix.dentaleconomicsarabia.content.RendererFactory;
import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.content.overlays.binding.OverlayBindingActionService;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ButtonOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.OnEventOverlayBinding;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.RasterAsset;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.BitmapUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * A button overlay: its normal image, its down image while pressed, and its click bindings run on click.
 */
public class ButtonOverlayView extends ImageView implements IOverlayView, View.OnClickListener
{
    private final ButtonOverlay _overlay;
    private final OverlayBindingActionService _bindingService;
    private final BitmapUtils _bitmapUtils;
    private final ContentLifecycleDelegate _lifecycle;
    private final OverlayTracker _tracker;
    private final RasterAsset _normalAsset;
    private final RasterAsset _downAsset;
    private final Rect _bounds;

    public ButtonOverlayView(Article article, ButtonOverlay overlay, IOverlayDataStore store, Context context, Orientation orientation,
                             OverlayBindingActionService bindingService, RendererFactory rendererFactory, SignalFactory signalFactory,
                             ThreadUtils threadUtils, BitmapUtils bitmapUtils)
    {
        super(context);
        _overlay = overlay;
        _bindingService = bindingService;
        _bitmapUtils = bitmapUtils;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        _tracker = new OverlayTracker(article, overlay);
        // Any orientation other than PORTRAIT takes the landscape assets and bounds.
        final boolean portrait = orientation == Orientation.PORTRAIT;
        _normalAsset = portrait ? overlay.portraitNormalAsset : overlay.landscapeNormalAsset;
        _downAsset = portrait ? overlay.portraitDownAsset : overlay.landscapeDownAsset;
        // The bounds give the decode target size, so each image is decoded near the size it is
        // shown at.
        _bounds = portrait ? overlay.portraitBounds : overlay.landscapeBounds;
        // FIT_XY stretches the image to the whole view, ignoring its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        setContentDescription(overlay.contentDescriptionForAutomation);
        setOnClickListener(this);
    }

    public OverlayTracker getTracker()
    {
        return _tracker;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycle;
    }

    @Override
    public void onClick(View view)
    {
        // Each click is tracked first, then the overlay's bindings go to the service with the
        // CLICK event type, which selects what runs.
        _tracker.track("click");
        _bindingService.runBindings(getContext(), _overlay.bindings, OnEventOverlayBinding.Type.CLICK);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.LOADING);
        // A StateListDrawable takes the first matching state in the order added; the empty state
        // set matches every state, so the pressed image must be added before it, or it would never
        // show.
        final StateListDrawable drawable = new StateListDrawable();
        final Bitmap down = decode(_downAsset);
        // A missing or undecodable down asset leaves no pressed state, so the normal image stays
        // on while pressed.
        if (down != null)
        {
            drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(getResources(), down));
        }
        final Bitmap normal = decode(_normalAsset);
        if (normal != null)
        {
            // If both assets fail the drawable is empty, yet the content is still marked
            // READY_TO_DISPLAY.
            drawable.addState(new int[0], new BitmapDrawable(getResources(), normal));
        }
        setImageDrawable(drawable);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Dropping the drawable lets its bitmaps be reclaimed while detached; the next attach
        // decodes them again.
        setImageDrawable(null);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }

    private Bitmap decode(RasterAsset asset)
    {
        if (asset == null)
        {
            return null;
        }
        // For example, bounds with left 10, right 210, top 0 and bottom 80 give a width of 200 and
        // a height of 80, so the file is decoded for 200 by 80.
        final Bitmap bitmap = _bitmapUtils.decodeFile(new File(asset.uri.getPath()), _bounds.width(), _bounds.height());
        if (bitmap == null)
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "Button %s cannot decode %s", _overlay.id, asset.uri);
        }
        return bitmap;
    }
}
