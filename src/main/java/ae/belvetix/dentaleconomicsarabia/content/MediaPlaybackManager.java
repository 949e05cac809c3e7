package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.media.MediaPlayer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the one media player that may play at a time, keyed by the overlay that owns it.
 */
@Singleton
public class MediaPlaybackManager
{
    private final Signal<String> _stateChangedSignal;
    private MediaPlayer _player;
    private String _key;
    private Folio _folio;

    @Inject
    public MediaPlaybackManager(SignalFactory signalFactory)
    {
        _stateChangedSignal = signalFactory.createSignal();
    }

    /**
     * Dispatches the key of a player that started, paused or stopped.
     */
    public Signal<String> getStateChangedSignal()
    {
        return _stateChangedSignal;
    }

    /**
     * Starts (or resumes) the player for the key; a different player that was held is released first.
     */
    public void play(String key, Folio folio, MediaPlayer player)
    {
        synchronized (this)
        {
            if (_player != null && _player != player)
            {
                stop(_key);
            }
            _player = player;
            _key = key;
            _folio = folio;
            player.start();
        }
        _stateChangedSignal.dispatch(key);
    }

    public synchronized MediaPlayer getPlayer(String key)
    {
        return key.equals(_key) ? _player : null;
    }

    public synchronized boolean isPlaying(String key)
    {
        final MediaPlayer player = getPlayer(key);
        return player != null && player.isPlaying();
    }

    public void pause(String key)
    {
        synchronized (this)
        {
            if (!isPlaying(key))
            {
                return;
            }
            _player.pause();
        }
        _stateChangedSignal.dispatch(key);
    }

    /**
     * Releases the player for the key, if it is the one held.
     */
    public void stop(String key)
    {
        synchronized (this)
        {
            if (getPlayer(key) == null)
            {
                return;
            }
            _player.release();
            _player = null;
            _key = null;
            _folio = null;
        }
        _stateChangedSignal.dispatch(key);
    }

    /**
     * The folio's content goes away, so media playing from it stops.
     */
    public void informOfArchive(Folio folio)
    {
        final String key;
        synchronized (this)
        {
            if (_folio == null || !_folio.getId().equals(folio.getId()))
            {
                return;
            }
            key = _key;
        }
        DpsLog.d(DpsLogCategory.OVERLAYS, "Stopping media of archived folio %s", folio.getId());
        stop(key);
    }
}
