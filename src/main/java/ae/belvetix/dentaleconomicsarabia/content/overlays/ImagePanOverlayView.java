/*
 * Shows an image file at its natural size and lets the reader drag it around inside the view. The
 * bitmap is decoded when the view is attached and dropped when it is detached, and the lifecycle
 * delegate is set to ready or unloaded to match. Touch events feed panBy, which turns each finger
 * move into a scroll offset clamped to the image's edges.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImagePanOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An image bigger than its overlay, panned by dragging; it never pans past the image's edges.
 */
public class ImagePanOverlayView extends ImageView implements IOverlayView
{
    private final ImagePanOverlay _overlay;
    private final ContentLifecycleDelegate _lifecycle;
    private float _lastX;
    private float _lastY;

    public ImagePanOverlayView(Context context, Article article, ImagePanOverlay overlay, Orientation orientation, SignalFactory signalFactory)
    {
        super(context);
        _overlay = overlay;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        // With the default identity matrix, MATRIX draws the image unscaled from the top-left
        // corner, so scroll offsets map one to one onto image pixels.
        setScaleType(ScaleType.MATRIX);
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
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // Stops ancestor views from intercepting the rest of this gesture, so the drag pans
            // the image instead of moving what contains it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            // A finger moving left from x 100 to x 80 gives dx 20, so the scroll offset grows by
            // 20 and more of the image's right side comes into view.
            panBy(_lastX - event.getX(), _lastY - event.getY());
        }
        // These are updated on every event, the down event included, so the first move is measured
        // from where the finger landed.
        _lastX = event.getX();
        _lastY = event.getY();
        return true;
    }

    private void panBy(float dx, float dy)
    {
        final Drawable image = getDrawable();
        if (image != null)
        {
            // Example: a 1000 px wide image in a 400 px view gives maxX 600; at scrollX 590, a dx
            // of 20 lands at 610 and is clamped to 600. An image no wider than the view gives 0,
            // so it cannot move that way.
            final int maxX = Math.max(0, image.getIntrinsicWidth() - getWidth());
            final int maxY = Math.max(0, image.getIntrinsicHeight() - getHeight());
            scrollTo(Math.min(maxX, Math.max(0, getScrollX() + Math.round(dx))), Math.min(maxY, Math.max(0, getScrollY() + Math.round(dy))));
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        final Bitmap image = BitmapFactory.decodeFile(_overlay.imageUri.getPath());
        if (image == null)
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "Image pan %s cannot decode %s", _overlay.id, _overlay.imageUri);
        }
        setImageBitmap(image);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        setImageDrawable(null);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }
}
