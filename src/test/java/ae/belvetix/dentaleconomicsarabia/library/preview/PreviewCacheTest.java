package ae.belvetix.dentaleconomicsarabia.library.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * The preview cache rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewCacheTest
{
    private final List<Runnable> _queue = Collections.synchronizedList(new ArrayList<Runnable>());
    private final BackgroundExecutor _executor = new BackgroundExecutor()
    {
        @Override
        public void execute(Runnable runnable)
        {
            _queue.add(runnable);
        }
    };
    private final MemoryPreviewCache _memoryCache = new MemoryPreviewCache();
    private final Folio _folio = new Folio("folio1", "One", 1);
    private int _remoteLoads = 0;

    private FolioPreviewProvider createProvider()
    {
        FolioPreviewProviderDependencyFactory factory = new FolioPreviewProviderDependencyFactory(new SignalFactory(), _executor, null, null, null, null)
        {
            @Override
            public PreviewCache createMemoryCache()
            {
                return _memoryCache;
            }

            @Override
            public PreviewCache createDiskCache()
            {
                return new MemoryPreviewCache();
            }

            @Override
            public PreviewProvider createRemotePreviewProvider()
            {
                return new PreviewProvider()
                {
                    @Override
                    public RefCountedBitmap getPreview(PreviewDescriptor descriptor)
                    {
                        _remoteLoads++;
                        return bitmap(descriptor.dimensions.width);
                    }
                };
            }
        };
        FolioPreviewProvider provider = new FolioPreviewProvider(factory, new SignalFactory(), _executor);
        provider.setPortraitWidthToCache(30);
        provider.setFoliosToCacheInMemory(Collections.singletonList(_folio));
        return provider;
    }

    private static RefCountedBitmap bitmap(int width)
    {
        return new RefCountedBitmap(Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888));
    }

    private FolioPreviewProvider.RequestFuture submit(FolioPreviewProvider provider, int width)
    {
        FolioPreviewProvider.RequestFuture future = provider.getPreviewFuture(new PreviewDescriptor(_folio, Orientation.PORTRAIT, width), new PreviewLoadPriority(PreviewLoadPriority.LoadReason.DISPLAY, 0));
        provider.submit(future);
        return future;
    }

    private void runQueue()
    {
        while (!_queue.isEmpty())
        {
            _queue.remove(0).run();
        }
    }

    @Test
    public void onlyTheCachedWidthIsKept() throws Exception
    {
        FolioPreviewProvider provider = createProvider();
        submit(provider, 50);
        submit(provider, 30);
        runQueue();
        assertFalse(_memoryCache.hasPreview(new PreviewDescriptor(_folio, Orientation.PORTRAIT, 50)));
        assertTrue(_memoryCache.hasPreview(new PreviewDescriptor(_folio, Orientation.PORTRAIT, 30)));
    }

    @Test
    public void oneFulfillerServesEveryFutureOfADescriptorAndTheNextLoadComesFromMemory() throws Exception
    {
        FolioPreviewProvider provider = createProvider();
        FolioPreviewProvider.RequestFuture first = submit(provider, 30);
        FolioPreviewProvider.RequestFuture second = submit(provider, 30);
        runQueue();

        assertEquals(1, _remoteLoads);
        assertSame(first.get(), second.get());
        assertEquals(30, first.get().getBitmap().getWidth());

        FolioPreviewProvider.RequestFuture third = submit(provider, 30);
        assertTrue(third.isDone());
        assertSame(first.get(), third.get());
        assertEquals(1, _remoteLoads);
    }

    @Test
    public void aSubmitRacingAFinishingFulfillerGetsItsResult() throws Exception
    {
        FolioPreviewProvider provider = createProvider();
        List<FolioPreviewProvider.RequestFuture> raced = new ArrayList<FolioPreviewProvider.RequestFuture>();
        Thread racer = new Thread(() -> raced.add(submit(provider, 30)));
        // the fulfiller has its bitmap but is still registered while its futures complete
        FolioPreviewProvider.RequestFuture first = submit(provider, 30);
        first.getDoneSignal().add(future ->
        {
            racer.start();
            LockSupport.parkNanos(300000000L);
        });
        runQueue();
        racer.join(3000);
        assertFalse(racer.isAlive());
        assertSame(first.get(), raced.get(0).get());
        assertEquals(1, _remoteLoads);
    }

    @Test
    public void cancellingTheLastFutureCancelsItsFulfiller() throws Exception
    {
        FolioPreviewProvider provider = createProvider();
        submit(provider, 30).cancel(false);
        runQueue();
        assertEquals(0, _remoteLoads);

        FolioPreviewProvider.RequestFuture next = submit(provider, 30);
        runQueue();
        assertEquals(1, _remoteLoads);
        assertEquals(30, next.get().getBitmap().getWidth());
    }
}
