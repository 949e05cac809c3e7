package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import java.util.List;

/**
 * A store of cover images keyed by descriptor.
 */
public interface PreviewCache
{
    /**
     * @return the cached preview, retained for the caller (who releases it), or null.
     */
    RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception;

    boolean hasPreview(PreviewDescriptor descriptor) throws Exception;

    /**
     * Stores the preview; the cache takes its own reference if it keeps the bitmap.
     */
    void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws Exception;

    /**
     * Drops every preview whose folio is not in the list.
     *
     * @throws InterruptedException when the thread is interrupted meanwhile.
     */
    void trimCache(List<Folio> foliosToKeep) throws InterruptedException;
}
