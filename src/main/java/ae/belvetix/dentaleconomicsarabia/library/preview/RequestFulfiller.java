package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one descriptor's preview for every future waiting on it: from the memory cache, else the
 * disk cache, else the remote provider. It finishes once, when the load ends or when the last
 * waiting future is taken away (then with no bitmap): it dispatches its done signal, and only then
 * refuses new futures; those added in between get the same result.
 */
public class RequestFulfiller
{
    /**
     * The finished fulfiller and its bitmap (null when there is none), valid while the done signal
     * is dispatched.
     */
    public static class Result
    {
        public final RequestFulfiller fulfiller;
        public final RefCountedBitmap previewBitmap;

        public Result(RequestFulfiller fulfiller, RefCountedBitmap previewBitmap)
        {
            this.fulfiller = fulfiller;
            this.previewBitmap = previewBitmap;
        }
    }

    private final PreviewDescriptor _descriptor;
    private final PreviewCache _memoryCache, _diskCache;
    private final PreviewProvider _remoteProvider;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskScheduler, _remoteScheduler;
    private final SignalFactory.SignalImpl<Result> _doneSignal;
    private final List<FolioPreviewProvider.RequestFuture> _futures = new ArrayList<FolioPreviewProvider.RequestFuture>();
    private boolean _started = false;
    private boolean _done = false;
    private boolean _finished = false;
    private PrioritizedTaskScheduler<PreviewLoadPriority>.Task _task;

    public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache, PreviewProvider remoteProvider, PrioritizedTaskScheduler<PreviewLoadPriority> diskScheduler, PrioritizedTaskScheduler<PreviewLoadPriority> remoteScheduler, SignalFactory signalFactory)
    {
        _descriptor = descriptor;
        _memoryCache = memoryCache;
        _diskCache = diskCache;
        _remoteProvider = remoteProvider;
        _diskScheduler = diskScheduler;
        _remoteScheduler = remoteScheduler;
        _doneSignal = signalFactory.createSignal();
    }

    public PreviewDescriptor getDescriptor()
    {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal()
    {
        return _doneSignal;
    }

    /**
     * Adds a future to complete; the first one starts the load, a more urgent later one hurries it.
     *
     * @return false when the fulfiller has already finished.
     */
    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future)
    {
        synchronized (this)
        {
            if (_finished)
            {
                return false;
            }
            _futures.add(future);
            if (_done)
            {
                return true;
            }
            if (_task != null)
            {
                _task.raisePriority(future.getPriority());
            }
            if (_started)
            {
                return true;
            }
            _started = true;
        }

        RefCountedBitmap bitmap = load(_memoryCache);
        if (bitmap != null)
        {
            finish(bitmap);
        }
        else
        {
            schedule(_diskScheduler, new Runnable()
            {
                @Override
                public void run()
                {
                    RefCountedBitmap bitmap = load(_diskCache);
                    if (bitmap != null)
                    {
                        finish(bitmap);
                    }
                    else
                    {
                        schedule(_remoteScheduler, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                finish(loadRemote());
                            }
                        });
                    }
                }
            });
        }
        return true;
    }

    /**
     * Takes a (cancelled) future away; without futures left, the fulfiller finishes with no bitmap.
     */
    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future)
    {
        synchronized (this)
        {
            if (!_futures.remove(future) || !_futures.isEmpty() || _done)
            {
                return;
            }
            if (_task != null)
            {
                _task.cancel();
            }
        }
        finish(null);
    }

    private synchronized void schedule(PrioritizedTaskScheduler<PreviewLoadPriority> scheduler, Runnable load)
    {
        if (!_done)
        {
            PreviewLoadPriority priority = _futures.get(0).getPriority();
            for (FolioPreviewProvider.RequestFuture future : _futures)
            {
                if (future.getPriority().compareTo(priority) < 0)
                {
                    priority = future.getPriority();
                }
            }
            _task = scheduler.schedule(load, priority);
        }
    }

    private RefCountedBitmap load(PreviewCache cache)
    {
        try
        {
            return isDone() ? null : cache.getPreview(_descriptor);
        }
        catch (Exception e)
        {
            DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Could not read the cached preview %s", _descriptor);
            return null;
        }
    }

    private RefCountedBitmap loadRemote()
    {
        try
        {
            return isDone() ? null : _remoteProvider.getPreview(_descriptor);
        }
        catch (Exception e)
        {
            DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Could not load the preview %s", _descriptor);
            return null;
        }
    }

    private synchronized boolean isDone()
    {
        return _done;
    }

    /**
     * Gives each waiting future its own reference to the bitmap, tells the done handlers, then
     * completes the futures added meanwhile and refuses later ones.
     */
    private void finish(RefCountedBitmap bitmap)
    {
        synchronized (this)
        {
            if (_done)
            {
                if (bitmap != null)
                {
                    bitmap.release();
                }
                return;
            }
            _done = true;
        }
        complete(bitmap);
        _doneSignal.dispatch(new Result(this, bitmap));
        synchronized (this)
        {
            _finished = true;
        }
        complete(bitmap);
        if (bitmap != null)
        {
            bitmap.release();
        }
    }

    private void complete(RefCountedBitmap bitmap)
    {
        List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this)
        {
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
            _futures.clear();
        }
        for (FolioPreviewProvider.RequestFuture future : futures)
        {
            future.setFinalResult(bitmap == null ? null : bitmap.retain());
            if (bitmap != null && future.isCancelled())
            {
                // A future cancelled meanwhile never hands its reference on.
                bitmap.release();
            }
        }
    }
}
