package ae.belvetix.dentaleconomicsarabia.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;

/**
 * STAND-IN for a PDF rendering engine, which this project does not rebuild. It does not read the PDF: it
 * draws a plain placeholder page of the requested size (white, or clear for overlays) with a grey frame and
 * the file's name, so PDF tiles and overlays show where the page would be.
 */
public final class PlaceholderPdfRenderer
{
	public static Bitmap render(File pdf, int width, int height, boolean transparent)
	{
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(transparent ? Color.TRANSPARENT : Color.WHITE);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(1, width / 200));
		canvas.drawRect(0, 0, width - 1, height - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(Math.max(12, width / 20));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(pdf.getName(), width / 2f, height / 2f, paint);
		return bitmap;
	}
}
