/*
 * Shows one frame of an image sequence and changes frame as the reader drags sideways. showFrame
 * decodes frames lazily, sizes them to the overlay's bounds for the orientation given at
 * construction, and caches them in _frames, which exists only while the view is attached. The
 * current frame index survives detaching, so a reattached view shows the same frame again.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageSequenceOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;
import ae.belvetix.dentaleconomicsarabia.utils.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * A sequence of frames; dragging sideways turns through them (one full width drag goes round all frames once).
 */
public class ImageSequenceOverlayView extends ImageView implements IOverlayView
{
    private final ImageSequenceOverlay _overlay;
    private final BitmapUtils _bitmapUtils;
    private final ContentLifecycleDelegate _lifecycle;
    private final Rect _bounds;
    private Bitmap[] _frames;
    private int _frame;
    private int _dragStartFrame;
    private float _dragStartX;

    public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation, BitmapUtils bitmapUtils,
                                    ActivityLifecycleService activityLifecycleService)
    {
        super(context);
        _overlay = overlay;
        _bitmapUtils = bitmapUtils;
        // The factory passes no SignalFactory here; signals need no shared state, so a new one serves.
        _lifecycle = new ContentLifecycleDelegate(this, new SignalFactory());
        // The bounds are picked once here, so decoded frames fit the orientation the view was
        // built for.
        _bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
        setScaleType(ScaleType.FIT_XY);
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

    private void showFrame(int frame)
    {
        final int count = _overlay.imageUris.size();
        if (count == 0)
        {
            return;
        }
        // Wraps any index into range, negative ones included: with 5 frames, -2 becomes 3 and 7
        // becomes 2.
        _frame = ((frame % count) + count) % count;
        // A frame that failed to decode stays null, so it is tried again the next time it is
        // shown.
        if (_frames[_frame] == null)
        {
            final File file = new File(_overlay.imageUris.get(_frame).getPath());
            _frames[_frame] = _bitmapUtils.decodeFile(file, _bounds.width(), _bounds.height());
            if (_frames[_frame] == null)
            {
                DpsLog.w(DpsLogCategory.OVERLAYS, "Image sequence %s cannot decode %s", _overlay.id, file);
            }
        }
        setImageBitmap(_frames[_frame]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
            _dragStartX = event.getX();
            // Frames are counted from where the drag began, not step by step, so moving back to
            // the start point returns to the starting frame.
            _dragStartFrame = _frame;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getWidth() > 0)
        {
            // Example: a view 500 px wide with 10 frames gives 50 px per frame. A drag of +120 px
            // moves 2 frames on and -120 px moves 2 back, because the cast truncates toward zero.
            // Math.max keeps an empty sequence from dividing by zero here.
            final float pixelsPerFrame = (float) getWidth() / Math.max(1, _overlay.imageUris.size());
            showFrame(_dragStartFrame + (int) ((event.getX() - _dragStartX) / pixelsPerFrame));
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Each attach starts with a fresh, empty cache, since onDetachedFromWindow drops the
        // bitmaps from the previous attach.
        _frames = new Bitmap[_overlay.imageUris.size()];
        showFrame(_frame);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        setImageDrawable(null);
        _frames = null;
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }
}
