package ae.belvetix.dentaleconomicsarabia.image;

import android.graphics.Bitmap;

import java.util.LinkedList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps a few released bitmaps so a decode of the same size can reuse their memory.
 */
@Singleton
public class BitmapPool
{
	private static final int MAX_SIZE = 8;

	private final LinkedList<Bitmap> _bitmaps = new LinkedList<Bitmap>();

	@Inject
	public BitmapPool()
	{
	}

	/**
	 * @return a pooled mutable bitmap of exactly this size, taken out of the pool, or null.
	 */
	public synchronized Bitmap get(int width, int height)
	{
		for (Bitmap bitmap : _bitmaps)
		{
			if (bitmap.getWidth() == width && bitmap.getHeight() == height)
			{
				_bitmaps.remove(bitmap);
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * Pools a mutable bitmap, dropping the oldest one when full; others are recycled.
	 */
	public void put(Bitmap bitmap)
	{
		Bitmap dropped = bitmap;
		synchronized (this)
		{
			if (bitmap.isMutable() && !bitmap.isRecycled())
			{
				_bitmaps.addFirst(bitmap);
				dropped = _bitmaps.size() > MAX_SIZE ? _bitmaps.removeLast() : null;
			}
		}
		if (dropped != null)
		{
			dropped.recycle();
		}
	}

	public synchronized void clear()
	{
		for (Bitmap bitmap : _bitmaps)
		{
			bitmap.recycle();
		}
		_bitmaps.clear();
	}
}
