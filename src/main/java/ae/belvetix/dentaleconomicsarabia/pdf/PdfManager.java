package ae.belvetix.dentaleconomicsarabia.pdf;

import ae.belvetix.dentaleconomicsarabia.foliomodel.Dimension;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders the one-page PDF files of articles. The drawing is done by PlaceholderPdfRenderer, the stand-in
 * for a PDF engine kept in stubs/pdf.
 */
@Singleton
public class PdfManager
{
	@Inject
	public PdfManager()
	{
	}

	/**
	 * @param size the page's size in article pixels.
	 * @param scale the multiple of that size to render at.
	 * @param transparent whether the page is drawn on a clear background (overlays) rather than white.
	 * @return the page, with one reference held by the caller.
	 */
	public RefCountedBitmap renderPage(File pdf, Dimension size, float scale, boolean transparent) throws IOException
	{
		if (!pdf.isFile())
		{
			throw new FileNotFoundException(pdf.getPath());
		}
		final int width = Math.max(1, Math.round(size.width * scale));
		final int height = Math.max(1, Math.round(size.height * scale));
		return new RefCountedBitmap(PlaceholderPdfRenderer.render(pdf, width, height, transparent));
	}
}
