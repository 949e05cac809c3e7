package ae.belvetix.dentaleconomicsarabia.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by several holders: each holder retains it and releases it when done, and the
 * last release hands the bitmap back to the pool (or recycles it).
 */
public class RefCountedBitmap
{
	private final Bitmap _bitmap;
	private final BitmapPool _pool;
	private int _refCount = 1;

	/**
	 * The creator holds the first reference.
	 */
	public RefCountedBitmap(Bitmap bitmap, BitmapPool pool)
	{
		_bitmap = bitmap;
		_pool = pool;
	}

	public Bitmap getBitmap()
	{
		return _bitmap;
	}

	public synchronized RefCountedBitmap retain()
	{
		if (_refCount <= 0)
		{
			throw new IllegalStateException("Bitmap already released");
		}
		_refCount++;
		return this;
	}

	public void release()
	{
		synchronized (this)
		{
			if (_refCount <= 0 || --_refCount > 0)
			{
				return;
			}
		}
		if (_pool != null)
		{
			_pool.put(_bitmap);
		}
		else
		{
			_bitmap.recycle();
		}
	}

	public synchronized boolean isReleased()
	{
		return _refCount <= 0;
	}
}
