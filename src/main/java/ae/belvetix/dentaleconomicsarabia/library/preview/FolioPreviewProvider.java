/*
 * Hands out preview bitmaps for folios and keeps a memory cache and a disk cache filled ahead of
 * need. A caller builds a RequestFuture with getPreviewFuture and passes it to submit, which
 * attaches it to the single RequestFulfiller stored for its descriptor, creating one if the map
 * has none. Each fulfiller is given both caches, the remote provider and the two capped
 * schedulers, and a future completes through setFinalResult. When a fulfiller signals done, it is
 * dropped from the map. If its size matches the current configuration and its folio is on a cache
 * list, the bitmap is then written to that cache on a background thread. The synchronized setters
 * for orientation, widths and folio lists cancel and restart the prefetchers, and each prefetcher
 * is handed this provider.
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
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.PrioritizedTaskScheduler;

import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioPreviewProvider
{
    /**
     * Set only in the constructor. The dependency factory is used again every time a prefetcher is
     * created.
     */
    FolioPreviewProviderDependencyFactory _dependencyFactory;
    SignalFactory _signalFactory;
    BackgroundExecutor _executor;
    /**
     * Created once from the dependency factory and passed to every fulfiller and prefetcher.
     */
    private final PreviewCache _memoryCache, _diskCache;
    private final PreviewProvider _remoteProvider;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;

    /**
     * Stays null until the matching setter runs; while null, the done handler skips caching for
     * that tier. Reads and writes happen under this object's monitor.
     */
    private List<Folio> _foliosToCacheInMemory = null;
    private List<Folio> _foliosToCacheOnDisk = null;
    /**
     * Zero means no width has been set. A prefetcher starts only if at least one of the two widths
     * is positive.
     */
    private int _portraitWidth = 0;
    private int _landscapeWidth = 0;
    /**
     * While null, neither prefetcher can start.
     */
    private Orientation _highPriorityOrientation = null;
    private PreviewPrefetcher _memoryCachePrefetcher;
    private PreviewPrefetcher _diskCachePrefetcher;

    /**
     * Runs once for each fulfiller that reports done, and unregisters itself first. The
     * two-argument remove deletes the map entry only if it still points to this fulfiller, so a
     * newer fulfiller stored for the same descriptor is left in place.
     */
    private Signal.Handler<RequestFulfiller.Result> _fulfillerDoneHandler = new Signal.Handler<RequestFulfiller.Result>()
    {
        @Override
        public void onDispatch(RequestFulfiller.Result result)
        {
            RequestFulfiller fulfiller = result.fulfiller;
            PreviewDescriptor descriptor = fulfiller.getDescriptor();

            fulfiller.getDoneSignal().remove(this);
            _descriptorToFulfillerMap.remove(descriptor, fulfiller);

            RefCountedBitmap previewBitmap = result.previewBitmap;
            if(previewBitmap != null)
            {
                // Holds a reference while the caching checks run. Each cacheInBackgroundThread
                // call takes a reference of its own, so the release at the end still leaves the
                // background writes with a live bitmap.
                previewBitmap.retain();

                // Cache the result if necessary
                synchronized (FolioPreviewProvider.this)
                {
                    // A result whose width no longer matches the configured width for its
                    // orientation is not cached. For example, a 768-wide portrait preview is
                    // skipped after the portrait width changes to 1024.
                    if(descriptorMatchesCurrentConfiguration(descriptor))
                    {
                        // A folio that is on both lists gets written to both caches, each by its
                        // own background task.
                        if(_foliosToCacheInMemory != null && _foliosToCacheInMemory.contains(descriptor.folio))
                        {
                            cacheInBackgroundThread(previewBitmap, descriptor, _memoryCache);
                        }

                        if(_foliosToCacheOnDisk != null && _foliosToCacheOnDisk.contains(descriptor.folio))
                        {
                            cacheInBackgroundThread(previewBitmap, descriptor, _diskCache);
                        }
                    }
                }

                previewBitmap.release();
            }
        }
    };

    private Signal.Handler<RequestFuture> _requestFutureCleanupHandler = new Signal.Handler<RequestFuture>()
    {
        @Override
        public void onDispatch(RequestFuture future)
        {
            // Completed futures are left alone here. Their fulfiller's own done handler takes care
            // of removing it from the map.
            if(future.isCancelled())
            {
                // If a request future gets cancelled before it has been fulfilled, we want to notify the underlying fulfiller
                // that it's no longer required.  If it has no more futures to fulfill, it can be cancelled.
                RequestFulfiller fulfiller = _descriptorToFulfillerMap.get(future.getDescriptor());
                if(fulfiller != null)
                {
                    fulfiller.removeRequestFuture(future);
                }
            }
        }
    };

    /**
     * Holds one fulfiller per descriptor, so concurrent requests for the same preview share a
     * single load. submit adds entries and the fulfiller done handler removes them.
     */
    private final ConcurrentHashMap<PreviewDescriptor, RequestFulfiller> _descriptorToFulfillerMap = new ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>();

    @Inject /*package*/ FolioPreviewProvider(FolioPreviewProviderDependencyFactory dependencyFactory, SignalFactory signalFactory, BackgroundExecutor executor)
    {
        _dependencyFactory = dependencyFactory;
        _signalFactory = signalFactory;
        _executor = executor;
        _memoryCache = dependencyFactory.createMemoryCache();
        _diskCache = dependencyFactory.createDiskCache();
        _remoteProvider = dependencyFactory.createRemotePreviewProvider();

        // Cap the number of concurrent remote and local loads.
        _remoteLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        // Memory and disk are not scheduled here: remote and disk loads use separate schedulers,
        // so each gets its own limit of two at a time.
        _diskLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
    }

    /**
     * The returned future does nothing until it is submitted. Its callable starts empty, and the
     * future completes only when setFinalResult is called or the future is cancelled.
     */
    public RequestFuture getPreviewFuture(PreviewDescriptor descriptor, PreviewLoadPriority priority)
    {
        return new RequestFuture(new RequestCallable(), descriptor, priority, _signalFactory);
    }

    public void submit(RequestFuture future)
    {
        // Registered first, so cancelling the future at any time after submit reaches the cleanup
        // handler.
        future.getDoneSignal().add(_requestFutureCleanupHandler);

        PreviewDescriptor descriptor = future.getDescriptor();
        RequestFulfiller fulfiller = null;
        boolean submitSuccessful = false;

        // Retries until the future is attached to a fulfiller that accepts it. Each pass either
        // reuses the fulfiller in the map or installs a new one.
        while (!submitSuccessful)
        {
            while(fulfiller == null)
            {
                fulfiller = _descriptorToFulfillerMap.get(descriptor);
                if(fulfiller == null)
                {
                    fulfiller = new RequestFulfiller(descriptor, _memoryCache, _diskCache, _remoteProvider, _diskLoadScheduler, _remoteLoadScheduler, _signalFactory);
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] No fulfiller found, creating new one [%s].", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                    // The done handler is attached before the fulfiller is published in the map,
                    // so it is already in place once other threads can find this fulfiller.
                    fulfiller.getDoneSignal().add(_fulfillerDoneHandler);

                    // putIfAbsent makes the insert atomic. If two threads race on the same
                    // descriptor, only one fulfiller is stored and the losing thread discards its
                    // own.
                    RequestFulfiller fulfillerAlreadyAdded = _descriptorToFulfillerMap.putIfAbsent(descriptor, fulfiller);
                    if(fulfillerAlreadyAdded != null)
                    {
                        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add fulfiller since current fulfiller [%s] was found. Starting over.", Process.myTid(), descriptor, System.identityHashCode(fulfillerAlreadyAdded));

                        // Some other thread added one first, so we can continue using that one.
                        fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                        // Setting this to null sends the inner loop back to read the winning
                        // fulfiller from the map.
                        fulfiller = null;
                        continue;
                    }
                }
                else
                {
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Existing fulfiller [%s] found.", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                }
            }

            // Returns false once the fulfiller has finished. The future must then go to a fresh
            // fulfiller, or it would never complete.
            boolean futureAdded = fulfiller.addRequestFuture(future);
            if(futureAdded)
            {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Future added to fulfiller [%s].", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                submitSuccessful = true;
            }
            else
            {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add future since fulfiller [%s] already finished. Starting over.", Process.myTid(), descriptor);
                fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                fulfiller = null;
            }
        }
    }

    // Tells the provider the current high priority orientation, to perform pre-caching.
    public synchronized void setHighPriorityPrefetchingOrientation(Orientation orientation)
    {
        // Both cache tiers depend on orientation, so both prefetchers restart.
        _highPriorityOrientation = orientation;
        resetBothPrefetchers();
    }

    public synchronized void setPortraitWidthToCache(int width)
    {
        // A repeated call with the same nonzero width leaves the running prefetchers alone.
        if(_portraitWidth == 0 || _portraitWidth != width)
        {
            _portraitWidth = width;
            resetBothPrefetchers();
        }
    }

    public synchronized void setLandscapeWidthToCache(int width)
    {
        if(_landscapeWidth == 0 || _landscapeWidth != width)
        {
            _landscapeWidth = width;
            resetBothPrefetchers();
        }
    }

    public synchronized void setFoliosToCacheInMemory(List<Folio> folios)
    {
        // Collections.synchronizedList returns a view backed by the caller's list, so later
        // changes to that list show up here and in the prefetcher.
        _foliosToCacheInMemory = Collections.synchronizedList(folios);
        resetMemoryPrefetcher();
    }

    public synchronized void setFoliosToCacheOnDisk(List<Folio> folios)
    {
        _foliosToCacheOnDisk = Collections.synchronizedList(folios);
        resetDiskPrefetcher();
    }

    // Use this method to stop caching entirely.  This will also cause the memory cache to be cleared immediately.
    public synchronized void stopCachingAndClearMemoryCache()
    {
        // Only the memory list is emptied. The disk list stays, so loads that finish later can
        // still be written to the disk cache.
        _foliosToCacheInMemory = Collections.synchronizedList(new ArrayList<Folio>());
        if(_memoryCachePrefetcher != null)
        {
            _memoryCachePrefetcher.cancel();
        }
        if(_diskCachePrefetcher != null)
        {
            _diskCachePrefetcher.cancel();
        }
        try
        {
            _memoryCache.trimCache(_foliosToCacheInMemory);
        }
        catch (InterruptedException ex)
        {
            // Ignored.
        }
    }

    private synchronized void resetMemoryPrefetcher()
    {
        // The old prefetcher is cancelled even when no new one will start, so clearing a setting
        // stops prefetching for this tier.
        if(_memoryCachePrefetcher != null)
        {
            _memoryCachePrefetcher.cancel();
        }

        // Example: with orientation PORTRAIT, three folios, portraitWidth 768 and landscapeWidth
        // 0, a prefetcher starts. With an empty list, or with both widths at 0, none runs after
        // the cancel above.
        if(_highPriorityOrientation != null && _foliosToCacheInMemory != null && !_foliosToCacheInMemory.isEmpty() && (_portraitWidth > 0 || _landscapeWidth > 0))
        {
            // Each new prefetcher gets its own priority generator tagged with the memory pre-cache
            // reason. It also receives this provider and the shared list view.
            _memoryCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(_memoryCache, this, new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE), _portraitWidth, _landscapeWidth, _foliosToCacheInMemory, _highPriorityOrientation);
            _memoryCachePrefetcher.start();
        }
    }

    private synchronized void resetDiskPrefetcher()
    {
        if(_diskCachePrefetcher != null)
        {
            _diskCachePrefetcher.cancel();
        }

        if(_highPriorityOrientation != null && _foliosToCacheOnDisk != null && !_foliosToCacheOnDisk.isEmpty() && (_portraitWidth > 0 || _landscapeWidth > 0))
        {
            _diskCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(_diskCache, this, new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISK_PRE_CACHE), _portraitWidth, _landscapeWidth, _foliosToCacheOnDisk, _highPriorityOrientation);
            _diskCachePrefetcher.start();
        }
    }

    /**
     * Resets memory first, then disk. Both calls run under this object's monitor, which the caller
     * already holds.
     */
    private synchronized void resetBothPrefetchers()
    {
        resetMemoryPrefetcher();
        resetDiskPrefetcher();
    }

    private synchronized boolean descriptorMatchesCurrentConfiguration(PreviewDescriptor descriptor)
    {
        // Only width is compared, never height, and any orientation other than PORTRAIT or
        // LANDSCAPE gives false. For example, a portrait width of 768 matches a 768-wide portrait
        // descriptor but not a 768-wide landscape one, unless the landscape width is also 768.
        return (descriptor.orientation == Orientation.PORTRAIT && descriptor.dimensions.width == _portraitWidth) || (descriptor.orientation == Orientation.LANDSCAPE && descriptor.dimensions.width == _landscapeWidth);
    }

    private synchronized void cacheInBackgroundThread(RefCountedBitmap bitmap, PreviewDescriptor descriptor, PreviewCache cache)
    {
        // Takes an extra reference for the background task before execute, so the handler's own
        // release cannot drop the last reference first.
        bitmap.retain();

        _executor.execute(new FutureTask<Void>(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                cache.cachePreview(bitmap, descriptor);
                return null;
            }
        })
        {
            // FutureTask calls done whether call returned, threw or was cancelled, so this
            // reference is released once in every case.
            @Override
            protected void done()
            {
                bitmap.release();
            }
        });
    }

    /**
     * The future a caller waits on. It completes only through setFinalResult or cancel, and it
     * announces completion through its done signal.
     */
    public static class RequestFuture extends FutureTask<RefCountedBitmap>
    {
        /**
         * Volatile, and set to null once the result is delivered, so the future stops referring to
         * the callable and the bitmap it holds.
         */
        private volatile RequestCallable _callable;
        private final PreviewDescriptor _descriptor;
        private final PreviewLoadPriority _priority;
        private final SignalFactory.SignalImpl<RequestFuture> _doneSignal;

        /*package*/ RequestFuture(RequestCallable callable, PreviewDescriptor descriptor, PreviewLoadPriority priority, SignalFactory signalFactory)
        {
            super(callable);
            _callable = callable;
            _descriptor = descriptor;
            _priority = priority;
            _doneSignal = signalFactory.createSignal();
        }

        /**
         * Stores the bitmap in the callable, then runs the FutureTask. run calls call(), publishes
         * that bitmap as the result and fires done. If the future was already cancelled or
         * completed, run does nothing.
         */
        public void setFinalResult(RefCountedBitmap bitmap)
        {
            _callable.setFinalResult(bitmap);
            run();
            _callable = null;
        }

        public PreviewLoadPriority getPriority()
        {
            return _priority;
        }

        public PreviewDescriptor getDescriptor()
        {
            return _descriptor;
        }

        public Signal<RequestFuture> getDoneSignal()
        {
            return _doneSignal;
        }

        @Override
        protected void done()
        {
            // FutureTask calls this once, on completion or on cancellation. It then notifies the
            // provider's cleanup handler and any other listeners.
            super.done();
            _doneSignal.dispatch(this);
        }
    }

    /*package*/ static class RequestCallable implements Callable<RefCountedBitmap>
    {
        /**
         * Volatile so that a value set on one thread is visible to call when call runs on another
         * thread.
         */
        private volatile RefCountedBitmap _refCountedBitmap = null;

        /*package*/ RequestCallable()
        {
        }

        /**
         * Returns whatever was set, or null if run is invoked without setFinalResult.
         */
        @Override
        public RefCountedBitmap call() throws Exception
        {
            // By the time this method is called, _refCountedBitmap should be set.
            return _refCountedBitmap;
        }

        public void setFinalResult(RefCountedBitmap refCountedBitmap)
        {
            _refCountedBitmap = refCountedBitmap;
        }
    }
}
