package ae.belvetix.dentaleconomicsarabia.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Prepares media players for overlays.
 */
public class MediaUtils
{
	@Inject
	public MediaUtils()
	{
	}

	/**
	 * Blocks while the player prepares, so call it off the main thread.
	 */
	public MediaPlayer createPreparedPlayer(Context context, Uri uri) throws IOException
	{
		final MediaPlayer player = new MediaPlayer();
		try
		{
			player.setDataSource(context, uri);
			player.prepare();
			return player;
		}
		catch (IOException | RuntimeException e)
		{
			player.release();
			throw e;
		}
	}
}
