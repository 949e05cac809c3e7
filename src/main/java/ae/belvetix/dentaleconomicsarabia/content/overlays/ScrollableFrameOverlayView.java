/*
 * Shows a large image inside nested scroll views so the reader can scroll it both ways: this
 * ScrollView scrolls vertically and holds a HorizontalScrollView, which holds the image. The image
 * is decoded from the overlay's content file on attach and dropped on detach, and the lifecycle
 * delegate is set to ready or unloaded to match.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ScrollableFrameOverlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A frame over content bigger than itself, scrolled vertically and horizontally by the reader.
 */
public class ScrollableFrameOverlayView extends ScrollView implements IOverlayView
{
    private final ScrollableFrameOverlay _overlay;
    private final ContentLifecycleDelegate _lifecycle;
    private final ImageView _imageView;

    public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay, Orientation orientation, SignalFactory signalFactory)
    {
        super(context);
        _overlay = overlay;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        _imageView = new ImageView(context);
        final HorizontalScrollView horizontal = new HorizontalScrollView(context);
        // WRAP_CONTENT on both the image and the horizontal scroller lets the image keep its
        // natural size, which gives both scrollers their range.
        horizontal.addView(_imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(horizontal, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        final Bitmap content = BitmapFactory.decodeFile(_overlay.contentUri.getPath());
        if (content == null)
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "Scrollable frame %s cannot decode %s", _overlay.id, _overlay.contentUri);
        }
        _imageView.setImageBitmap(content);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Releases the bitmap reference while detached; the next attach decodes the file again.
        _imageView.setImageDrawable(null);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }
}
