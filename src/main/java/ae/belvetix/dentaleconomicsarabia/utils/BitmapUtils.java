package ae.belvetix.dentaleconomicsarabia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import javax.inject.Inject;

/**
 * Decodes images no larger than the size they are shown at.
 */
public class BitmapUtils
{
	@Inject
	public BitmapUtils()
	{
	}

	/**
	 * Decodes the file subsampled by the largest power of two that keeps it at least width x height; null when undecodable.
	 */
	public Bitmap decodeFile(File file, int width, int height)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
		{
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
