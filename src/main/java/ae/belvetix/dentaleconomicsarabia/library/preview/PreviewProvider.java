package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;

/**
 * Makes a cover image from its source.
 */
public interface PreviewProvider
{
    /**
     * @return the preview for the caller to release, or null when there is none.
     */
    RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception;
}
