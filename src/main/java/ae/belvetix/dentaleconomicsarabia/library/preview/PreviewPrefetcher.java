/*
 * Prefetches one cache's previews for a list of folios on a background executor. start runs
 * prefetch in a FutureTask. prefetch copies the folio list, trims the cache to it, and then, for
 * the primary orientation and then the other, asks the provider for each descriptor the cache
 * lacks. Each request future stays tracked until its done handler removes it and releases the
 * bitmap. cancel sets a flag, interrupts the task and cancels the futures still tracked, and
 * prefetch checks that flag before tracking each new future.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Fills one cache for a window of folios: trims the cache to the window, then requests every
 * preview it lacks (the primary orientation first) so the provider caches the results.
 */
public class PreviewPrefetcher
{
    private final PreviewCache _cache;
    private final FolioPreviewProvider _provider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final int _portraitWidth, _landscapeWidth;
    private final List<Folio> _folios;
    private final Orientation _primaryOrientation;
    private final BackgroundExecutor _executor;
    /**
     * These are the requests that have been submitted and are not yet done; cancel withdraws them.
     */
    private final List<FolioPreviewProvider.RequestFuture> _futures = new ArrayList<FolioPreviewProvider.RequestFuture>();
    private FutureTask<Void> _task;
    /**
     * The flag is guarded by this object's lock, and once it is set prefetch submits no further
     * request.
     */
    private boolean _cancelled = false;

    /**
     * The prefetcher only asks for previews; their bitmaps are released as soon as they arrive.
     */
    private final Signal.Handler<FolioPreviewProvider.RequestFuture> _futureDoneHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>()
    {
        @Override
        public void onDispatch(FolioPreviewProvider.RequestFuture future)
        {
            synchronized (PreviewPrefetcher.this)
            {
                // A finished future is no longer tracked, so a later cancel leaves it alone.
                _futures.remove(future);
            }
            try
            {
                // get on a finished future does not wait, and a failed load shows up here as an
                // exception that is only logged.
                RefCountedBitmap bitmap = future.isCancelled() ? null : future.get();
                if (bitmap != null)
                {
                    bitmap.release();
                }
            }
            catch (Exception e)
            {
                DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Prefetch of %s failed", future.getDescriptor());
            }
        }
    };

    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth, List<Folio> folios, Orientation primaryOrientation, SignalFactory signalFactory, BackgroundExecutor executor)
    {
        _cache = cache;
        _provider = provider;
        _priorityGenerator = priorityGenerator;
        _portraitWidth = portraitWidth;
        _landscapeWidth = landscapeWidth;
        _folios = folios;
        _primaryOrientation = primaryOrientation;
        _executor = executor;
    }

    public synchronized void start()
    {
        _task = new FutureTask<Void>(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    prefetch();
                }
                catch (Exception e)
                {
                    DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Prefetching stopped");
                }
            }
        }, null);
        _executor.execute(_task);
    }

    /**
     * Stops the work and withdraws the requests still waiting.
     */
    public void cancel()
    {
        List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this)
        {
            _cancelled = true;
            if (_task != null)
            {
                // Interrupting the task lets trimCache stop with InterruptedException partway
                // through a trim.
                _task.cancel(true);
            }
            // The futures are copied and cancelled after the lock is left, so their own code never
            // runs while this lock is held.
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
            _futures.clear();
        }
        for (FolioPreviewProvider.RequestFuture future : futures)
        {
            future.cancel(false);
        }
    }

    private void prefetch() throws Exception
    {
        List<Folio> folios;
        // The copy is made under the list's own lock, so a caller that changes the list under that
        // lock cannot change it partway through the copy; the loops then work on this fixed
        // snapshot.
        synchronized (_folios)
        {
            folios = new ArrayList<Folio>(_folios);
        }
        _cache.trimCache(folios);

        // When the primary orientation is anything other than PORTRAIT, the secondary is PORTRAIT.
        Orientation secondary = _primaryOrientation == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        for (Orientation orientation : new Orientation[] { _primaryOrientation, secondary })
        {
            int width = orientation == Orientation.PORTRAIT ? _portraitWidth : _landscapeWidth;
            // A width of zero or less skips that orientation; for example, a landscape width of 0
            // prefetches portrait previews only.
            for (int i = 0; width > 0 && i < folios.size(); i++)
            {
                PreviewDescriptor descriptor = new PreviewDescriptor(folios.get(i), orientation, width);
                if (!_cache.hasPreview(descriptor))
                {
                    FolioPreviewProvider.RequestFuture future = _provider.getPreviewFuture(descriptor, _priorityGenerator.next());
                    // The handler is attached before submit, so it cannot miss the future's
                    // completion.
                    future.getDoneSignal().add(_futureDoneHandler);
                    synchronized (this)
                    {
                        // This check comes after the future is made but before it is tracked, so a
                        // cancel that arrived in between leaves this future unsubmitted.
                        if (_cancelled)
                        {
                            return;
                        }
                        _futures.add(future);
                    }
                    // Submission happens outside the lock.
                    _provider.submit(future);
                }
            }
        }
    }
}
