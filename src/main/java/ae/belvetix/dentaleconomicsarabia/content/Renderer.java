package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.PrioritizedTaskScheduler;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import java.io.IOException;

/**
 * Renders one asset into a bitmap in the background, and keeps the bitmap for later renders until released.
 */
public abstract class Renderer
{
    private final PrioritizedTaskScheduler<LoadPriority.ContentType> _scheduler;
    private final ThreadUtils _threadUtils;
    private RefCountedBitmap _bitmap;

    protected Renderer(PrioritizedTaskScheduler<LoadPriority.ContentType> scheduler, ThreadUtils threadUtils)
    {
        _scheduler = scheduler;
        _threadUtils = threadUtils;
    }

    /**
     * Renders in the order of the content type. The handler runs on the UI thread with a retained bitmap
     * it must release, or with null when the asset cannot be rendered.
     */
    public void render(LoadPriority.ContentType type, final Signal.Handler<RefCountedBitmap> handler)
    {
        _scheduler.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                final RefCountedBitmap bitmap = retainBitmap();
                _threadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handler.onDispatch(bitmap);
                    }
                });
            }
        }, type);
    }

    private synchronized RefCountedBitmap retainBitmap()
    {
        if (_bitmap == null || _bitmap.isReleased())
        {
            try
            {
                _bitmap = renderBitmap();
            }
            catch (IOException e)
            {
                DpsLog.w(DpsLogCategory.FOLIO_VIEW, e, "Rendering failed");
                _bitmap = null;
            }
        }
        return _bitmap == null ? null : _bitmap.retain();
    }

    /**
     * Drops the bitmap kept for later renders (holders keep theirs until they release them).
     */
    public synchronized void release()
    {
        if (_bitmap != null)
        {
            _bitmap.release();
            _bitmap = null;
        }
    }

    /**
     * @return a new bitmap with one reference held by the caller, or null when it cannot be made.
     */
    protected abstract RefCountedBitmap renderBitmap() throws IOException;
}
