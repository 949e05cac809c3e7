/*
 * Holds one IContent's ReadyState, starting at UNLOADED, and dispatches the owner through a single
 * signal whenever setReadyState changes it. Handlers added through addReadyToDisplayHandler hear
 * every change, including the drops to LOADING or UNLOADED, not only READY_TO_DISPLAY.
 */
package ae.belvetix.dentaleconomicsarabia.content.delegates;

import ae.belvetix.dentaleconomicsarabia.content.IContent;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

/**
 * The lifecycle an IContent delegates to: it holds the ready state and tells the handlers of each change.
 */
public class ContentLifecycleDelegate implements IContentLifecycle
{
    private final IContent _owner;
    private final Signal<IContent> _readyStateChangedSignal;
    private ReadyState _readyState = ReadyState.UNLOADED;

    public ContentLifecycleDelegate(IContent owner, SignalFactory signalFactory)
    {
        _owner = owner;
        _readyStateChangedSignal = signalFactory.createSignal();
    }

    @Override
    public synchronized ReadyState getReadyState()
    {
        return _readyState;
    }

    /**
     * Dispatches the owner when the state changes.
     */
    public void setReadyState(ReadyState readyState)
    {
        synchronized (this)
        {
            // Setting the state it already has returns without dispatching, so handlers see only
            // real changes.
            if (_readyState == readyState)
            {
                return;
            }
            _readyState = readyState;
        }
        // The dispatch runs outside the lock, so a handler that calls getReadyState or
        // setReadyState does not do so while this object's lock is held.
        _readyStateChangedSignal.dispatch(_owner);
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readyStateChangedSignal.add(handler);
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readyStateChangedSignal.remove(handler);
    }
}
