package ae.belvetix.dentaleconomicsarabia.folioview.model;

import ae.belvetix.dentaleconomicsarabia.foliomodel.VideoOverlay;

import android.net.Uri;

/**
 * A video overlay's playback state (playing at first when the overlay starts by itself), kept while the folio is open so a rebuilt page resumes where it was.
 */
public class VideoOverlayViewModel
{
	private final VideoOverlay _overlay;
	private int _position;
	private boolean _playing;

	public VideoOverlayViewModel(VideoOverlay overlay)
	{
		_overlay = overlay;
		_playing = overlay.autoStart;
	}

	public VideoOverlay getOverlay()
	{
		return _overlay;
	}

	public Uri getVideoUri()
	{
		return _overlay.videoUri;
	}

	/**
	 * @return the playback position in milliseconds.
	 */
	public synchronized int getPosition()
	{
		return _position;
	}

	public synchronized void setPosition(int position)
	{
		_position = position;
	}

	public synchronized boolean isPlaying()
	{
		return _playing;
	}

	public synchronized void setPlaying(boolean playing)
	{
		_playing = playing;
	}
}
