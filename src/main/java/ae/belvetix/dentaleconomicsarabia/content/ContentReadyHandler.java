/*
 * Watches a fixed list of content objects and reports when all of them have reached a target ready
 * state. It calls onShowContent once on reaching that point and onHideContent once on leaving it.
 * While enabled, each content sits in either the pending set or the ready set, chosen by comparing
 * the ordinal of its current state with the target's. The handler registers itself with each
 * content's lifecycle delegate to hear state changes and applies updates on the main thread.
 * Disabling unregisters it and empties both sets.
 */
package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.content.overlays.IOverlayView;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Signal handler for IContent ready state changes.
 * <p/>
 * Tracks a list of IContent objects, and invokes the appropriate listener when all IContent objects have
 * reached their ready state.
 */
public class ContentReadyHandler implements Signal.Handler<IContent>
{
    public interface ContentReadyListener
    {
        void onShowContent(Object key);  // invoked when all IContent objects are at or past the target ready state
        void onHideContent(Object key);  // invoked when any IContent object falls below the target ready state
    }

    private final Set<IContent> _pendingContent = new HashSet<IContent>();
    private final Set<IContent> _readyContent = new HashSet<IContent>();
    private final List<IContent> _contentList;
    private final ThreadUtils _threadUtils;
    private final ContentReadyListener _listener;
    private final IContentLifecycle.ReadyState _readyState;
    /**
     * States compare by enum ordinal, so a state counts as ready when it is declared at or after
     * the target; for example, with a target ordinal of 2, a content at ordinal 1 is pending and
     * one at 2 or 3 is ready.
     */
    private final int _readyStateOrdinal;
    private final Object _key;

    private boolean _enabled = true;
    /**
     * Holds the last state reported to the listener, so callbacks fire only when the state changes
     * between shown and hidden.
     */
    private boolean _contentShown = false;

    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener,
                               IContentLifecycle.ReadyState readyState, ThreadUtils threadUtils)
    {
        _threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = readyState;
        _readyStateOrdinal = readyState.ordinal();

        for (IContent content : contentList)
        {
            if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
                _readyContent.add(content);
            else
                _pendingContent.add(content);

            content.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }

        // With an empty list, or with every content already ready, onShowContent is called before
        // the constructor returns.
        updateContentShown();
    }

    public void setEnabled(boolean enabled)
    {
        if (_enabled != enabled)
        {
            _enabled = enabled;

            for (IContent content : _contentList)
            {
                if (_enabled)
                {
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
                    {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    }
                    else
                    {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }

                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);
                }
                else
                {
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    // Disabling leaves _contentShown unchanged and sends no hide callback. On
                    // re-enabling, the recomputed sets are compared with that old value, so
                    // content that fell back while disabled triggers onHideContent at that point.
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }

            if (_enabled)
                updateContentShown();
        }
    }

    @Override
    public void onDispatch(final IContent data)
    {
        if (!_threadUtils.isMainThread())
        {
            // Calls from other threads are re-posted to the UI thread, where this method runs
            // again and only then checks _enabled.
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    onDispatch(data);
                }
            });
        }
        else if (_enabled)
        {
            IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();

            if (readyState.ordinal() >= _readyStateOrdinal)
            {
                _readyContent.add(data);
                _pendingContent.remove(data);
            }
            else
            {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }

            DpsLog.v(DpsLogCategory.FOLIO_VIEW,
                     "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
                     _key, readyState, _readyState, _pendingContent.size(), _readyContent.size(),
                     data.getClass().getSimpleName(), (data instanceof IOverlayView) ? ((IOverlayView) data).getData().id : null);

            updateContentShown();
        }
    }

    /**
     * The listener is told only on transitions: an empty pending set shows once, and a non-empty
     * one hides only if content was shown.
     */
    private void updateContentShown()
    {
        if (_pendingContent.isEmpty())
        {
            if (!_contentShown)
            {
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        }
        else if (_contentShown)
        {
            _contentShown = false;
            _listener.onHideContent(_key);
        }
    }
}
