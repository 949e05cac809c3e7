/*
 * Fetches a folio's cover from the distribution service, decodes it and scales it to the
 * descriptor's width, returning null when the stream does not decode to a bitmap.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.distribution.DistributionService;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a folio's cover from the server and scales it to the descriptor's width.
 */
public class RemotePreviewProvider implements PreviewProvider
{
    private final DistributionService _distributionService;
    private final BitmapFactory _bitmapFactory;

    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory)
    {
        _distributionService = distributionService;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws IOException
    {
        RefCountedBitmap cover;
        InputStream stream = _distributionService.getCoverImage(descriptor.folio);
        try
        {
            cover = _bitmapFactory.decodeStream(stream);
        }
        finally
        {
            // The stream is closed even when decoding throws.
            stream.close();
        }
        if (cover == null)
        {
            return null;
        }
        // Only the width is passed; the scaled copy goes to the caller, and the full-size cover's
        // reference is released once the copy exists.
        RefCountedBitmap scaled = _bitmapFactory.createScaledBitmap(cover, descriptor.dimensions.width);
        cover.release();
        return scaled;
    }
}
