package ae.belvetix.dentaleconomicsarabia.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by several holders: each holder retains it and releases it when done, and the
 * last release recycles it.
 */
public class RefCountedBitmap
{
	private final Bitmap _bitmap;
	private int _refCount = 1;

	/**
	 * The creator holds the first reference.
	 */
	public RefCountedBitmap(Bitmap bitmap)
	{
		_bitmap = bitmap;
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
		_bitmap.recycle();
	}

	public synchronized boolean isReleased()
	{
		return _refCount <= 0;
	}
}
