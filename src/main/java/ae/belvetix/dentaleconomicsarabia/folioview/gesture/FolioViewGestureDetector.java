package ae.belvetix.dentaleconomicsarabia.folioview.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance is injected, so the pointer and scaling flags describe the single active
 * touch stream.
 */
@Singleton
public class FolioViewGestureDetector extends GestureDetector
{
    private FolioViewScaleGestureDetector _scaleGestureDetector;
    private FolioViewGestureListener _gestureListener;

    /**
     * Indicates whether the DPS framework is currently tracking the pointer.
     * */
    private boolean _dpsHandlingPointer = false;
    /**
     * Indicates whether the view is currently being zoomed.
     * */
    private boolean _isScaling = false;
    /**
     * Delayed Runnable that resets _isScaling.
     * */
    private Runnable _resetIsScaling = new Runnable() {
        @Override
        public void run() {
            _isScaling = false;
        }
    };
    /**
     * Main thread handler used to post and cancel _resetIsScaling.
     * */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener)
    {
        super(context, listener);

        if (listener == null)
            throw new IllegalArgumentException("Listener must not be null.");

        // Long press is turned off, so holding a finger still never reports a long-press gesture.
        this.setIsLongpressEnabled(false);

        _gestureListener = listener;
        _scaleGestureDetector = new FolioViewScaleGestureDetector(context, _gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean didConsumeMove = false;
        _scaleGestureDetector.onTouchEvent(event);
        // The pinch path applies only with exactly two pointers. During it, the base detector
        // never sees the event, so no scroll or fling fires mid-pinch.
        if(_scaleGestureDetector.isInProgress() && event.getPointerCount() == 2) {
            // Do not detect gestures if ScaleGestureDetector is processing
            _isScaling = true;
            didConsumeMove = true;
        }
        else {
            didConsumeMove = super.onTouchEvent(event) | didConsumeMove;
        }

        int action = event.getActionMasked();

        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                // DPS is now tracking the pointer
                _dpsHandlingPointer = true;
                // Reset scaling flag
                _isScaling = false;
                // Cancel pending reset runnable
                _mainHandler.removeCallbacks(_resetIsScaling);
                break;

            case MotionEvent.ACTION_UP:
                // onUp runs on every lift, including after a pinch, because the base detector has
                // no up callback.
                didConsumeMove |= _gestureListener.onUp(event);
                // DPS is done tracking the pointer
                _dpsHandlingPointer = false;
                // Reset scaling flag after a small delay
                _mainHandler.postDelayed(_resetIsScaling, 100);
                break;

            // Cancel leaves _isScaling untouched. It clears on the next ACTION_DOWN.
            case MotionEvent.ACTION_CANCEL:
                // DPS is done tracking the pointer
                _dpsHandlingPointer = false;
                break;
        }

        return didConsumeMove;
    }

    public boolean isDpsHandlingPointer()
    {
        return _dpsHandlingPointer;
    }

    public void setDpsHandlingPointer(boolean value)
    {
        _dpsHandlingPointer = value;
    }

    public boolean isScaling()
    {
        return _isScaling;
    }
}
