/*
 * Keeps previews in a map keyed by descriptor, and the map owns one reference to each bitmap.
 * getPreview hands the caller a further retained reference. cachePreview retains the new bitmap
 * and releases any bitmap it replaces. trimCache releases every entry whose folio id and version
 * are not in the kept list. The map changes under the object's lock, and the releases happen after
 * the lock is left.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps previews in memory, holding a reference to each bitmap until it is trimmed away (folios
 * are matched by id and version, like descriptors).
 */
public class MemoryPreviewCache implements PreviewCache
{
    private final Map<PreviewDescriptor, RefCountedBitmap> _previews = new HashMap<PreviewDescriptor, RefCountedBitmap>();

    @Override
    public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor)
    {
        RefCountedBitmap bitmap = _previews.get(descriptor);
        return bitmap == null ? null : bitmap.retain();
    }

    @Override
    public synchronized boolean hasPreview(PreviewDescriptor descriptor)
    {
        return _previews.containsKey(descriptor);
    }

    @Override
    public void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor)
    {
        RefCountedBitmap replaced;
        synchronized (this)
        {
            // The stored bitmap is retained, so the caller may still release its own reference; a
            // replaced bitmap is released outside the lock.
            replaced = _previews.put(descriptor, bitmap.retain());
        }
        if (replaced != null)
        {
            replaced.release();
        }
    }

    @Override
    public void trimCache(List<Folio> foliosToKeep)
    {
        Set<String> kept = new HashSet<String>();
        for (Folio folio : foliosToKeep)
        {
            // Id and version are joined with @, so an entry for folio x at version 2 survives only
            // if x at version 2 is in the list.
            kept.add(folio.getId() + "@" + folio.getVersion());
        }
        List<RefCountedBitmap> removed = new ArrayList<RefCountedBitmap>();
        synchronized (this)
        {
            for (Iterator<Map.Entry<PreviewDescriptor, RefCountedBitmap>> it = _previews.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<PreviewDescriptor, RefCountedBitmap> entry = it.next();
                Folio folio = entry.getKey().folio;
                if (!kept.contains(folio.getId() + "@" + folio.getVersion()))
                {
                    removed.add(entry.getValue());
                    it.remove();
                }
            }
        }
        for (RefCountedBitmap bitmap : removed)
        {
            bitmap.release();
        }
    }
}
