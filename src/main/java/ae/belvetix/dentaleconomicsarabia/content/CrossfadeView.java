/*
 * FrameLayout content that layers up to three AssetViews and merges their lifecycles into its own.
 * One handler is subscribed to each non-null layer. On every change it fades a non-background
 * layer in or hides it, then recomputes this view's state from the foreground and background
 * states. The foreground must not be null, because its state is read on every change; the
 * background and the viewport are optional.
 */
package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stacks up to three layers of one asset: the background (a thumbnail) shows first, the foreground fades in
 * over it once rendered, and the viewport layer (sharper, for zooming) fades in last. It is ready to display
 * as soon as the background or the foreground is.
 */
public class CrossfadeView extends FrameLayout implements IContent
{
    private static final int DEFAULT_FADE_MS = 300;

    private final LoadPriority.ContentType _contentType;
    private final AssetView _background;
    private final AssetView _foreground;
    private final AssetView _viewport;
    private final int _fadeMs;
    private final ContentLifecycleDelegate _lifecycle;

    /**
     * The same handler serves every layer; onLayerStateChanged tells the layers apart by identity.
     */
    private final Signal.Handler<IContent> _layerHandler = new Signal.Handler<IContent>()
    {
        @Override
        public void onDispatch(IContent layer)
        {
            onLayerStateChanged(layer);
        }
    };

    /**
     * @param fadeMs the fade's duration, or -1 for the default.
     */
    public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView background, AssetView foreground,
            AssetView viewport, SignalFactory signalFactory, int fadeMs)
    {
        super(context);
        _contentType = contentType;
        _background = background;
        _foreground = foreground;
        _viewport = viewport;
        // Any negative value means the default, so -1 gives 300 ms, while 0 makes the fades
        // instant.
        _fadeMs = fadeMs < 0 ? DEFAULT_FADE_MS : fadeMs;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        // Array order is the z-order: the background is added first and drawn at the bottom, and
        // the viewport is added last and drawn on top.
        for (AssetView layer : new AssetView[] { background, foreground, viewport })
        {
            if (layer != null)
            {
                if (layer != background)
                {
                    // Upper layers start transparent and only become visible through
                    // onLayerStateChanged.
                    layer.setAlpha(0f);
                }
                addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                layer.getLifecycleDelegate().addReadyToDisplayHandler(_layerHandler);
            }
        }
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

    private void onLayerStateChanged(IContent layer)
    {
        final View view = layer.getView();
        // The background's alpha is never animated; only its state feeds the merged state below.
        if (layer != _background)
        {
            if (layer.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY_TO_DISPLAY)
            {
                // Nothing to fade from without a background.
                view.animate().alpha(1f).setDuration(_background == null && layer == _foreground ? 0 : _fadeMs);
            }
            else
            {
                // Any other state cancels a running fade and hides the layer, so it fades in again
                // when it is next ready.
                view.animate().cancel();
                view.setAlpha(0f);
            }
        }
        IContentLifecycle.ReadyState state = _foreground.getLifecycleDelegate().getReadyState();
        // Takes whichever of the two states has the greater ordinal in ReadyState. For example,
        // foreground LOADING and background READY_TO_DISPLAY give READY_TO_DISPLAY. The viewport's
        // state never counts.
        if (_background != null && _background.getLifecycleDelegate().getReadyState().ordinal() > state.ordinal())
        {
            state = _background.getLifecycleDelegate().getReadyState();
        }
        DpsLog.v(DpsLogCategory.FOLIO_VIEW, "CrossfadeView(%s) %s", _contentType, state);
        // Set on every layer change, including viewport-only changes, where the merged state is
        // recomputed from the same two layers.
        _lifecycle.setReadyState(state);
    }
}
