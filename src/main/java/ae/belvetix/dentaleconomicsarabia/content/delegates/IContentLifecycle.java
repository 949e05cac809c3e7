package ae.belvetix.dentaleconomicsarabia.content.delegates;

import ae.belvetix.dentaleconomicsarabia.content.IContent;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

/**
 * The ready state of an IContent, and the handlers told when it changes.
 */
public interface IContentLifecycle
{
    /**
     * In order: a later state is further along (ContentReadyHandler compares ordinals).
     */
    enum ReadyState
    {
        UNLOADED, LOADING, READY_TO_DISPLAY
    }

    ReadyState getReadyState();

    /**
     * The handler receives the content each time its ready state changes.
     */
    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
