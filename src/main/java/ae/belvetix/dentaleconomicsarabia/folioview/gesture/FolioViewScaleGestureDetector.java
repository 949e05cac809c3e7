package ae.belvetix.dentaleconomicsarabia.folioview.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection for the reader. Quick scale (double-tap and drag) is off: taps belong to the HUD.
 */
public class FolioViewScaleGestureDetector extends ScaleGestureDetector
{
    public FolioViewScaleGestureDetector(Context context, FolioViewGestureListener listener)
    {
        super(context, listener);
        setQuickScaleEnabled(false);
    }
}
