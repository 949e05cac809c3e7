package ae.belvetix.dentaleconomicsarabia.image;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes images through android.graphics.BitmapFactory into ref-counted bitmaps.
 */
@Singleton
public class BitmapFactory
{
	@Inject
	public BitmapFactory()
	{
	}

	/**
	 * @return the decoded image, or null when the file is missing or not an image.
	 */
	public RefCountedBitmap decodeFile(File file)
	{
		try
		{
			InputStream stream = new FileInputStream(file);
			try
			{
				return decodeStream(stream);
			}
			finally
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
			DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Could not read %s", file);
			return null;
		}
	}

	/**
	 * Reads the stream to its end (without closing it).
	 *
	 * @return the decoded image, or null when the data is not an image.
	 */
	public RefCountedBitmap decodeStream(InputStream stream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = stream.read(buffer)) != -1; )
		{
			out.write(buffer, 0, read);
		}
		byte[] data = out.toByteArray();

		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			return null;
		}
		Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new RefCountedBitmap(bitmap);
	}

	/**
	 * @return the source scaled to the width with its aspect ratio kept (the source retained when
	 * it already has that width).
	 */
	public RefCountedBitmap createScaledBitmap(RefCountedBitmap source, int width)
	{
		Bitmap bitmap = source.getBitmap();
		if (bitmap.getWidth() == width)
		{
			return source.retain();
		}
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return new RefCountedBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/**
	 * This factory keeps no bitmaps: each is recycled at its holders' last release.
	 */
	public void releaseResources(boolean recycleInUse)
	{
	}
}
