/*
 * Singleton factory that turns injected services into the caches, remote loader and prefetchers
 * that FolioPreviewProvider needs. FolioPreviewProvider calls the three cache and provider methods
 * in its constructor, and calls createPreviewPrefetcher every time a prefetcher is reset. Each
 * call returns a new object, and the injected services are only passed on.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.distribution.DistributionService;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.persistence.ApplicationOpenHelper;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.factories.StreamFactory;

import android.content.Context;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

// This class will generate all of the dependencies necessary for the FolioPreviewProvider.
@Singleton
public class FolioPreviewProviderDependencyFactory
{
    private final SignalFactory _signalFactory;
    private final BackgroundExecutor _executor;
    private final FileUtils _fileUtils;
    private final BitmapFactory _bitmapFactory;
    private final StreamFactory _streamFactory;
    private final DistributionService _distributionService;
    /**
     * Injected as a field after construction, so it is null inside the constructor. Only
     * createDiskCache uses it, to build the disk cache's record manager.
     */
    @Inject ApplicationOpenHelper _helper;

    @Inject public FolioPreviewProviderDependencyFactory(SignalFactory signalFactory, BackgroundExecutor executor, FileUtils fileUtils, BitmapFactory bitmapFactory, StreamFactory streamFactory, DistributionService distributionService)
    {
        _signalFactory = signalFactory;
        _executor = executor;
        _fileUtils = fileUtils;
        _bitmapFactory = bitmapFactory;
        _streamFactory = streamFactory;
        _distributionService = distributionService;
    }

    private static File getCacheDirectory()
    {
        // Context.getDir creates the named private directory in the app's data area if it is
        // absent, then returns it. Every call resolves to the same directory.
        return MainApplication.getAppContext().getDir("FolioPreviewProviderCache", Context.MODE_PRIVATE);
    }

    public PreviewCache createDiskCache()
    {
        // Each call builds a new DiskPreviewCache pointing at the same directory.
        return new DiskPreviewCache(getCacheDirectory(), new DiskPreviewCache.RecordManager(_helper), _fileUtils, _streamFactory, _bitmapFactory, _executor);
    }

    public PreviewCache createMemoryCache()
    {
        // The memory cache needs no dependencies.
        return new MemoryPreviewCache();
    }

    public PreviewProvider createRemotePreviewProvider()
    {
        return new RemotePreviewProvider(_distributionService, _bitmapFactory);
    }

    public PreviewPrefetcher createPreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth, List<Folio> folios, Orientation primaryOrientation)
    {
        // The signal factory and executor come from this factory. Everything that describes what
        // to prefetch comes from the caller.
        return new PreviewPrefetcher(cache, provider, priorityGenerator, portraitWidth, landscapeWidth, folios, primaryOrientation, _signalFactory, _executor);
    }
}
