/*
 * ImageView content that renders its asset on attach and frees it on detach, reporting progress
 * through a ContentLifecycleDelegate. The state is UNLOADED before attach, LOADING while the
 * renderer works, READY_TO_DISPLAY when the callback lands, and UNLOADED again after detach. The
 * render callback owns the RefCountedBitmap it receives: it either keeps it in _bitmap for display
 * or releases it at once when the view has left LOADING.
 */
package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Asset;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows an asset rendered by its renderer: rendered once attached, released once detached. It is ready to
 * display when the render is done (also when it failed, so a broken asset does not hide its page).
 */
public class AssetView extends ImageView implements IContent
{
    private final Asset _asset;
    private final Renderer _renderer;
    private final LoadPriority.ContentType _contentType;
    private final ContentLifecycleDelegate _lifecycle;
    /**
     * Held only while the view shows it; released on detach.
     */
    private RefCountedBitmap _bitmap;

    public AssetView(Context context, Asset asset, Renderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory)
    {
        super(context);
        _asset = asset;
        _renderer = renderer;
        _contentType = contentType;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycle;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Only an unloaded view starts a render, so attaching again while loading or ready does
        // not render twice.
        if (_lifecycle.getReadyState() != IContentLifecycle.ReadyState.UNLOADED)
        {
            return;
        }
        // Set before render is called, so a callback that arrives synchronously finds LOADING and
        // is shown.
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.LOADING);
        _renderer.render(_contentType, new Signal.Handler<RefCountedBitmap>()
        {
            @Override
            public void onDispatch(RefCountedBitmap bitmap)
            {
                // A render that ends after a detach (or that a later attach repeated) is not shown.
                if (_lifecycle.getReadyState() != IContentLifecycle.ReadyState.LOADING)
                {
                    if (bitmap != null)
                    {
                        bitmap.release();
                    }
                    return;
                }
                // From here the view owns this reference until onDetachedFromWindow releases it.
                _bitmap = bitmap;
                if (bitmap == null)
                {
                    DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Nothing to show for %s", _asset.uri);
                }
                // A null result clears any earlier image from the view.
                setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
                _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The drawable is cleared before the release, so the view never draws a bitmap whose
        // reference has been given up.
        setImageDrawable(null);
        if (_bitmap != null)
        {
            _bitmap.release();
            _bitmap = null;
        }
        // Back to UNLOADED, so the next attach renders again and any render still in flight is
        // released when it lands.
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }
}
