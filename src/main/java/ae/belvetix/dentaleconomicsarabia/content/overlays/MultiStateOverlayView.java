/*
 * Holds one StateView at a time for a multi-state overlay and moves between states on a tap or on
 * a timed slideshow. The constructor reads the current index from the data store, and
 * setCurrentState writes it back on every change and redraws only while the view is attached. The
 * slideshow is a single Runnable, posted on the UI thread and reposted after each step. Detaching
 * clears _slideshowTask, and playNextSlide ignores any task that is not the current one, which
 * makes a pending post harmless without removing it.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.analytics.overlays.OverlayTracker;
import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.content.overlays.binding.OverlayBindingActionService;
import ae.belvetix.dentaleconomicsarabia.foliomodel.MultiStateOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one state of a multi-state overlay at a time: a tap shows the next state, and a slideshow steps through them while
 * the view is shown. The current state is kept in the data store.
 */
public class MultiStateOverlayView extends FrameLayout implements IOverlayView, View.OnClickListener
{
    /**
     * Makes the task that shows the next slide each slideshow interval.
     */
    public static class PlaySlideshowTaskFactory
    {
        /**
         * The task passes itself to playNextSlide, which is how the view tells the current task
         * from a stale one.
         */
        public Runnable create(final MultiStateOverlayView view)
        {
            return new Runnable()
            {
                @Override
                public void run()
                {
                    view.playNextSlide(this);
                }
            };
        }
    }

    private final Article _article;
    private final MultiStateOverlay _overlay;
    private final IOverlayDataStore _store;
    private final Orientation _orientation;
    private final OverlayFactory _overlayFactory;
    private final PlaySlideshowTaskFactory _taskFactory;
    private final ThreadUtils _threadUtils;
    private final ContentLifecycleDelegate _lifecycle;
    private final OverlayTracker _tracker;
    private int _stateIndex;
    /**
     * Non-null only while a slideshow is running for the current attach.
     */
    private Runnable _slideshowTask;

    public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore store, Context context, Orientation orientation,
                                 OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService, PlaySlideshowTaskFactory taskFactory,
                                 SignalFactory signalFactory, ThreadUtils threadUtils, OverlayBindingActionService bindingService)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        _store = store;
        _orientation = orientation;
        _overlayFactory = overlayFactory;
        _taskFactory = taskFactory;
        _threadUtils = threadUtils;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        _tracker = new OverlayTracker(article, overlay);
        final Object kept = store.getOverlayData(overlay.id);
        // Anything other than an Integer, null included, starts at the first state.
        _stateIndex = kept instanceof Integer ? (Integer) kept : 0;
        setOnClickListener(this);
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

    /**
     * Shows the state at the index and keeps it in the data store.
     */
    private void setCurrentState(int index)
    {
        _stateIndex = index;
        _store.setOverlayData(_overlay.id, index);
        // A null window token means the view is detached: the index is still kept, and
        // onAttachedToWindow shows it later.
        if (getWindowToken() != null)
        {
            showState();
        }
    }

    /**
     * A tap shows the next state, going round to the first after the last.
     */
    @Override
    public void onClick(View view)
    {
        if (!_overlay.states.isEmpty())
        {
            _tracker.track("tap");
            // With 3 states, index 2 goes to 0.
            setCurrentState((_stateIndex + 1) % _overlay.states.size());
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        showState();
        // The slideshow starts only when there is somewhere to go: a positive interval, and either
        // looping with at least two states or a later state to reach.
        if (_overlay.slideshowInterval > 0 && hasNextSlide())
        {
            _slideshowTask = _taskFactory.create(this);
            _threadUtils.postOnUiThread(_slideshowTask, _overlay.slideshowInterval, true);
        }
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        _slideshowTask = null;
        // Drops the state view; the next attach builds a new one through showState.
        removeAllViews();
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }

    private void showState()
    {
        removeAllViews();
        // An index beyond the list of states, whether from the store or because the list is empty,
        // leaves the frame empty rather than failing.
        if (_stateIndex < _overlay.states.size())
        {
            addView(_overlayFactory.createStateView(getContext(), _article, _overlay.states.get(_stateIndex), _store, _orientation, _tracker),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A slideshow that does not loop stops at the last state.
     */
    private boolean hasNextSlide()
    {
        // Example without loop: 4 states at index 3 gives false. With loop, any count above 1
        // gives true.
        return _overlay.loop ? _overlay.states.size() > 1 : _stateIndex < _overlay.states.size() - 1;
    }

    /**
     * Runs for a slideshow task; a task that was stopped (no longer the current one) does nothing.
     */
    void playNextSlide(Runnable task)
    {
        if (task != _slideshowTask)
        {
            return;
        }
        // This cannot divide by zero, because a task is only posted when hasNextSlide found at
        // least two states.
        setCurrentState((_stateIndex + 1) % _overlay.states.size());
        // Without loop, starting at index 0 of 3 states: the view shows 1 and reposts, then shows
        // 2 and clears the task, stopping at the last state.
        if (hasNextSlide())
        {
            _threadUtils.postOnUiThread(task, _overlay.slideshowInterval, true);
        }
        else
        {
            _slideshowTask = null;
        }
    }
}
