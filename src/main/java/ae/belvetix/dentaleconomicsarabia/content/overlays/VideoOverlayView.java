/*
 * Plays a video overlay in a VideoView with a MediaController. Position and playing state are
 * restored from the view model on attach and written back on detach or when the hosting activity
 * pauses. The pause handler is registered only while the view is attached. Because the model holds
 * the state, a view built later with the same model starts where the last one stopped.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.content.overlays.binding.OverlayBindingActionService;
import ae.belvetix.dentaleconomicsarabia.folioview.model.VideoOverlayViewModel;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A video overlay: the video with playback controls. Its position and playing state live in the view model, so a
 * rebuilt page carries on where the reader left the video.
 */
public class VideoOverlayView extends FrameLayout implements IOverlayView
{
    private final VideoOverlayViewModel _model;
    private final ActivityLifecycleService _activityLifecycleService;
    private final ContentLifecycleDelegate _lifecycle;
    private final VideoView _videoView;

    private final Signal.Handler<Activity> _pausedHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            // Only the activity this view lives in counts; pauses of other activities are ignored.
            if (activity == getContext())
            {
                // State is read before pausing, so isPlaying still reports that the video was
                // playing and playback restarts on the next attach.
                saveState();
                _videoView.pause();
            }
        }
    };

    public VideoOverlayView(Context context, Article article, VideoOverlayViewModel model, Orientation orientation,
                            OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
    {
        super(context);
        _model = model;
        _activityLifecycleService = activityLifecycleService;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        _videoView = new VideoView(context);
        final MediaController controller = new MediaController(context);
        // Anchoring the controls to this frame places them over the video.
        controller.setAnchorView(this);
        _videoView.setMediaController(controller);
        addView(_videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public Overlay getData()
    {
        return _model.getOverlay();
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycle;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        _videoView.setVideoURI(_model.getVideoUri());
        // Seeks before starting, so playback resumes from the saved position rather than from the
        // beginning.
        _videoView.seekTo(_model.getPosition());
        if (_model.isPlaying())
        {
            _videoView.start();
        }
        _activityLifecycleService.getPausedSignal().add(_pausedHandler);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Pairs with the add in onAttachedToWindow, so a detached view stops hearing activity
        // pauses.
        _activityLifecycleService.getPausedSignal().remove(_pausedHandler);
        saveState();
        // Stopping comes after saveState because a stopped player no longer reports a playing
        // state.
        _videoView.stopPlayback();
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
        super.onDetachedFromWindow();
    }

    private void saveState()
    {
        _model.setPosition(_videoView.getCurrentPosition());
        _model.setPlaying(_videoView.isPlaying());
    }
}
