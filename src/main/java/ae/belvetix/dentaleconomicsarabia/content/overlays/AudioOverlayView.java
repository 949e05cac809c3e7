/*
 * Plays an overlay's audio file through the shared MediaPlaybackManager, keyed by the audio URI
 * string. A click pauses, resumes the held player, or prepares a new player on the background
 * executor and hands it to the UI thread to start. The manager's state-changed signal drives
 * updatePlaybackState, which swaps the play/pause icon and shows or cancels an ongoing
 * notification. Attaching subscribes and marks the content ready at once; detaching stops this
 * key's player and unsubscribes.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.content.overlays.binding.OverlayBindingActionService;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.AudioOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.instantviewing.InstantViewingUtils;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;
import ae.belvetix.dentaleconomicsarabia.utils.BitmapUtils;
import ae.belvetix.dentaleconomicsarabia.utils.MediaUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.IOException;

/**
 * A play/pause button for an audio file. The player lives in the MediaPlaybackManager (one plays at a time); while it
 * plays a notification names it. Leaving the page stops it.
 */
public class AudioOverlayView extends ImageView implements IOverlayView, View.OnClickListener
{
    /**
     * The layout resource id serves only as a constant int; every instance posts under it, so a
     * newer notification replaces an older one.
     */
    private static final int NOTIFICATION_ID = R.layout.audio_overlay_notification;

    private final Article _article;
    private final AudioOverlay _overlay;
    private final BackgroundExecutor _executor;
    private final ThreadUtils _threadUtils;
    private final MediaUtils _mediaUtils;
    private final MediaPlaybackManager _mediaManager;
    private final InstantViewingUtils _instantViewingUtils;
    private final ContentLifecycleDelegate _lifecycle;
    /**
     * The manager compares keys with equals, so two overlays with the same audio URI control the
     * same player.
     */
    private final String _key;
    /**
     * True only while this instance has posted the notification; it gates the cancel in
     * updatePlaybackState.
     */
    private boolean _notificationShown;

    private final Signal.Handler<String> _playbackHandler = new Signal.Handler<String>()
    {
        @Override
        public void onDispatch(String key)
        {
            // Every key's changes arrive here, so only this overlay's key is acted on, and the
            // view is touched through the UI thread whatever thread dispatched.
            if (_key.equals(key))
            {
                _threadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updatePlaybackState();
                    }
                });
            }
        }
    };

    public AudioOverlayView(Context context, Article article, AudioOverlay overlay, Orientation orientation, OverlayBindingActionService bindingService,
                            BackgroundExecutor executor, ActivityLifecycleService activityLifecycleService, ThreadUtils threadUtils, MediaUtils mediaUtils,
                            MediaPlaybackManager mediaManager, InstantViewingUtils instantViewingUtils, BitmapFactory bitmapFactory, BitmapUtils bitmapUtils,
                            SignalFactory signalFactory)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        _executor = executor;
        _threadUtils = threadUtils;
        _mediaUtils = mediaUtils;
        _mediaManager = mediaManager;
        _instantViewingUtils = instantViewingUtils;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        _key = overlay.audioUri.toString();
        setScaleType(ScaleType.CENTER_INSIDE);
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
     * Pauses while playing; otherwise resumes the held player, or prepares a new one off the main thread and plays it.
     */
    @Override
    public void onClick(View view)
    {
        // Checked in this order: playing pauses; a held but paused player resumes, since play
        // skips its stop when given the player it already holds; otherwise a new player is
        // prepared.
        if (_mediaManager.isPlaying(_key))
        {
            _mediaManager.pause(_key);
            return;
        }
        final MediaPlayer held = _mediaManager.getPlayer(_key);
        if (held != null)
        {
            _mediaManager.play(_key, _article.getFolio(), held);
            return;
        }
        // A file that is not available yet only logs; nothing is queued, so the user must click
        // again later.
        if (!_instantViewingUtils.isAvailable(_overlay.audioUri))
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "Audio %s has not arrived yet", _overlay.audioUri);
            return;
        }
        _executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final MediaPlayer player = _mediaUtils.createPreparedPlayer(getContext(), _overlay.audioUri);
                    // At the end of the track stop releases the player and dispatches the key,
                    // which turns the icon back to play.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer)
                        {
                            _mediaManager.stop(_key);
                        }
                    });
                    _threadUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startPrepared(player);
                        }
                    });
                }
                catch (IOException | RuntimeException e)
                {
                    DpsLog.e(DpsLogCategory.OVERLAYS, e, "Audio %s cannot play", _overlay.audioUri);
                }
            }
        });
    }

    private void startPrepared(MediaPlayer player)
    {
        // A null window token means the view was detached while preparing; its stop ran before
        // this player existed, so nothing else would release it.
        if (getWindowToken() != null)
        {
            _mediaManager.play(_key, _article.getFolio(), player);
        }
        else
        {
            player.release();
        }
    }

    private void updatePlaybackState()
    {
        final boolean playing = _mediaManager.isPlaying(_key);
        setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        final NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (!playing)
        {
            // One notification id serves every audio overlay, so only the one that showed it takes it away.
            if (_notificationShown)
            {
                notificationManager.cancel(NOTIFICATION_ID);
                _notificationShown = false;
            }
            return;
        }
        // The article title stands in when the overlay has no title.
        final String title = _overlay.title != null ? _overlay.title : _article.getTitle();
        final OverlayFactory factory = MainApplication.getApplication().getApplicationGraph().get(OverlayFactory.class);
        final RemoteViews views = factory.getViewForAudioNotification();
        views.setTextViewText(R.id.audio_notification_title, title);
        views.setImageViewResource(R.id.audio_notification_icon, android.R.drawable.ic_media_play);
        notificationManager.notify(NOTIFICATION_ID, factory.getBuilderForAudioNotification(getContext())
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(title)
            .setContent(views)
            .setOngoing(true)
            .getNotification());
        _notificationShown = true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        _mediaManager.getStateChangedSignal().add(_playbackHandler);
        // Subscribing before this update means a change dispatched after it is still heard; the
        // update sets the icon for the present state, such as paused when the view comes back.
        updatePlaybackState();
        // There is nothing to load, so the content is ready as soon as it is attached.
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Leaving the page stops this key's player even if another overlay with the same URI
        // started it; a player held under a different key is left alone.
        _mediaManager.stop(_key);
        _mediaManager.getStateChangedSignal().remove(_playbackHandler);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }
}
