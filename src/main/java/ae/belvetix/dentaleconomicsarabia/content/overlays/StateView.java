/*
 * Builds the overlays of one state of a multi-state overlay as children of a frame, each placed
 * and scaled by FolioViewUtils. The children are made once, in the constructor, through
 * OverlayFactory with the data store and orientation passed in. The state is reported to the
 * tracker each time the view is attached.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.analytics.overlays.OverlayTracker;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewUtils;
import ae.belvetix.dentaleconomicsarabia.foliomodel.MultiStateOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * One state of a multi-state overlay: its own overlays, placed at their bounds within the multi-state.
 */
public class StateView extends FrameLayout
{
    private final MultiStateOverlay.State _state;
    private final OverlayTracker _tracker;

    public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore store, Orientation orientation,
                     OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, OverlayTracker tracker,
                     SignalFactory signalFactory)
    {
        super(context);
        _state = state;
        _tracker = tracker;
        // The bounds of a state's overlays are relative to the multi-state, scaled like the page's.
        final float scale = folioViewUtils.getScale(article.getDescriptor());
        for (Overlay overlay : state.overlays)
        {
            final Rect bounds = folioViewUtils.getBounds(overlay, orientation);
            // Overlays with no bounds for this orientation are skipped without asking the factory,
            // and overlays the factory returns null for are skipped too.
            final IOverlayView view = bounds == null ? null : overlayFactory.contentForOverlay(context, article, overlay, store, orientation);
            if (view != null)
            {
                addView(view.getView(), folioViewUtils.getLayoutParams(bounds, scale));
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Fires on every attach, so a state shown again is tracked again.
        _tracker.track("state " + _state.id);
    }
}
