/*
 * Checks folio archiving through the application's own dependency graph, with the download
 * manager, media manager and settings service replaced by test doubles. The doubles record each
 * archive notice in the static `told` list, together with how many archive rows exist and how many
 * operations are running at that moment. The static `contentViewer` flag decides what the replaced
 * content-viewer check answers. `setUp` places one installed, viewable folio on disk and in the
 * database before every test. A final test runs a minimal operation on an inline executor to check
 * the state machine every operation shares.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import static org.junit.Assert.*;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.persistence.UpgradeHelper;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import android.content.Context;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Archiving a folio through the app's wiring, and the rules every operation follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperationFrameworkTest.App.class)
public class OperationFrameworkTest
{
	/**
	 * This list is static because the graph's doubles have no link to the test instance; `setUp`
	 * clears it before each test.
	 */
	static final List<String> told = new ArrayList<String>();
	static boolean contentViewer;

	public static class App extends MainApplication
	{
		@Override
		protected List<Object> getModules()
		{
			// `overrides = true` on the added module makes its providers replace the app's own
			// bindings of the same types.
			final List<Object> modules = new ArrayList<Object>(super.getModules());
			modules.add(new TestModule());
			return modules;
		}
	}

	@Module(injects = { LibraryModel.class, OperationFactory.class }, overrides = true, library = true, complete = false)
	static class TestModule
	{
		@Provides
		DownloadManager provideDownloadManager()
		{
			return new DownloadManager()
			{
				@Override
				public void monitor(BaseFolioDownload<?> operation)
				{
				}

				@Override
				public void informOfArchive(Folio folio)
				{
					// Reading the row count and the running-operation count at the moment of the
					// notice lets the tests check what the archive has left in place when the
					// download manager is told.
					told.add("downloads " + folio.getId() + " rows " + archiveRows() + " running "
							+ MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).getRunningOperations().size());
				}

				@Override
				public void clearDownloadQueueExceptTop()
				{
				}
			};
		}

		@Provides
		MediaPlaybackManager provideMediaPlaybackManager()
		{
			return new MediaPlaybackManager(new SignalFactory())
			{
				@Override
				public void informOfArchive(Folio folio)
				{
					told.add("media " + folio.getId());
				}
			};
		}

		@Provides
		SettingsService provideSettingsService(Context context)
		{
			return new SettingsService(context)
			{
				@Override
				public boolean isAdobeContentViewer()
				{
					// This flag is read on every call, so a test can set it before creating the
					// operation.
					return contentViewer;
				}
			};
		}
	}

	private ObjectGraph _graph;
	private LibraryModel _library;
	private Folio _folio;

	static long archiveRows()
	{
		try
		{
			// Checked exceptions become an `AssertionError`, so this can be called inside lambdas
			// and loops without extra declarations.
			return FolioArchive.getDao().countOf();
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	@Before
	public void setUp() throws Exception
	{
		// FolioArchive keeps its DAO in a static: drop the one of the previous test's database.
		final Field dao = FolioArchive.class.getDeclaredField("_dao");
		dao.setAccessible(true);
		// A null target is used because the field is static.
		dao.set(null, null);
		told.clear();
		contentViewer = false;
		_graph = MainApplication.getApplication().getApplicationGraph();
		_library = _graph.get(LibraryModel.class);

		final ModificationKey key = new ModificationKey();
		_folio = new Folio("folio-1", "First", 1);
		final File root = new File(MainApplication.getAppContext().getFilesDir(), "folios/" + _folio.getLocalStorageId());
		// The `article` subdirectory gives the archive a non-empty folder tree to delete; `mkdirs`
		// returns false if the folder already existed.
		assertTrue(new File(root, "article").mkdirs());
		_folio.setRoot(key, root);
		_folio.setInstalled(key, true);
		_folio.setViewable(key, true);
		_library.addFolios(key, Arrays.asList(_folio));
		// Persisting stores the folio's row, which the archive later updates or removes.
		_library.persist();
	}

	/** The archive row goes last, after the operation is removed. */
	private static void awaitNoArchiveRows() throws InterruptedException
	{
		// Polls for up to 200 × 50 ms, ten seconds, since the archive finishes on another thread.
		for (int i = 0; i < 200 && archiveRows() > 0; i++)
		{
			Thread.sleep(50);
		}
		assertEquals(0, archiveRows());
	}

	@Test
	public void archiveResetsTheFolioAndDeletesItsRow() throws Exception
	{
		final FolioArchive archive = _graph.get(OperationFactory.class).createFolioArchive(_folio);
		_library.startOperation(archive);
		awaitNoArchiveRows();

		assertEquals(OperationState.COMPLETED, archive.getState());
		// Downloads are told first, while the archive's row still exists and it still counts as
		// running; media is told second.
		assertEquals(Arrays.asList("downloads folio-1 rows 1 running 1", "media folio-1"), told);
		assertFalse(_folio.isInstalled() || _folio.isViewable());
		assertNull(_folio.getRoot());
		assertFalse(new File(MainApplication.getAppContext().getFilesDir(), "folios/" + _folio.getLocalStorageId()).exists());
		// Archiving keeps the same `Folio` instance in the library and only resets its state.
		assertSame(_folio, _library.getFolios().get("folio-1"));
		assertFalse(Folio.getDao().queryForId(_folio.getLocalStorageId()).isInstalled());
	}

	@Test
	public void contentViewerArchiveWhileSignedOutRemovesTheFolio() throws Exception
	{
		contentViewer = true;
		final FolioArchive archive = _graph.get(OperationFactory.class).createFolioArchive(_folio);
		_library.startOperation(archive);
		awaitNoArchiveRows();

		assertNull(_library.getFolios().get("folio-1"));
		// In the content-viewer case the archive deletes the folio from the library and from the
		// database instead of resetting it.
		assertNull(Folio.getDao().queryForId(_folio.getLocalStorageId()));
	}

	@Test
	public void archiveCutOffWhileRunningResumesAtTheNextStart() throws Exception
	{
		final FolioArchive stored = _graph.get(OperationFactory.class).createFolioArchive(_folio);
		stored.persist();
		// Raw SQL marks the stored row as RUNNING without running anything, as if the process had
		// stopped midway.
		FolioArchive.getDao().updateRaw("UPDATE folioarchive SET state = ? WHERE id = ?", "RUNNING", stored.getId());

		// Running the viewer upgrade must find the RUNNING archive row and carry the archive
		// through to the end. The same notices as a normal archive follow.
		_graph.get(UpgradeHelper.class).upgradeViewer();
		awaitNoArchiveRows();
		assertEquals(Arrays.asList("downloads folio-1 rows 1 running 1", "media folio-1"), told);
		assertFalse(_folio.isInstalled());
	}

	/** An operation whose work fails with the given throwable, or succeeds when it is null. */
	static class Work extends Operation<Void>
	{
		final Throwable _failure;
		final List<OperationState> _states = new ArrayList<OperationState>();

		Work(Throwable failure)
		{
			super(false);
			_failure = failure;
			// The handler records every state the operation passes through, in dispatch order.
			getStateChangeSignal().add(new Signal.Handler<Operation<?>>()
			{
				@Override
				public void onDispatch(Operation<?> value)
				{
					_states.add(value.getState());
				}
			});
		}

		@Override
		protected void doWork() throws Throwable
		{
			if (_failure != null)
			{
				// Throwing from `doWork` is what turns the operation FAILED and keeps the
				// throwable for `getThrowable`.
				throw _failure;
			}
		}
	}

	/**
	 * Runs each command on the calling thread, so `start` returns only after the work and every
	 * signal have finished.
	 */
	private static final Executor NOW = new Executor()
	{
		@Override
		public void execute(Runnable command)
		{
			command.run();
		}
	};

	@Test
	public void operationRules() throws Exception
	{
		final Work done = new Work(null);
		final List<Object> signals = new ArrayList<Object>();
		done.getWorkDoneSignal().add(new Signal.Handler<Operation<Void>>()
		{
			@Override
			public void onDispatch(Operation<Void> value)
			{
				signals.add("done");
			}
		});
		done.start(NOW);
		// A successful run passes through exactly two states, with no intermediate ones.
		assertEquals(Arrays.asList(OperationState.RUNNING, OperationState.COMPLETED), done._states);
		assertEquals(Arrays.asList("done"), signals);
		try
		{
			// Starting a second time must throw even though the first run has already ended.
			done.start(NOW);
			fail("second start");
		}
		catch (Operation.DoubleStartException expected)
		{
		}
		assertFalse("a finished operation cannot be cancelled", done.cancel());

		final IllegalStateException failure = new IllegalStateException("broken");
		final Work failed = new Work(failure);
		failed.start(NOW);
		assertEquals(OperationState.FAILED, failed.getState());
		// The same throwable instance is kept, not a wrapper.
		assertSame(failure, failed.getThrowable());

		final Work notPausable = new Work(null);
		// `pause` fails on this never-started operation, while `cancel` succeeds and moves it
		// straight to CANCELLED.
		assertFalse(notPausable.pause());
		assertTrue(notPausable.cancel());
		assertEquals(OperationState.CANCELLED, notPausable.getState());
	}
}
