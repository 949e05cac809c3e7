/*
 * Runs library updates, sign-in and sign-out, and folio downloads against a local stub publication
 * server that serves a fresh temporary copy of `stubs/content`. The application adds
 * `ServerModule`, whose settings service answers "Server/BaseUrl" from the static `_baseUrl`.
 * Tests can therefore send requests to the stub server, to a socket that never answers, or to a
 * socket that returns a bad body, by changing one field. Operations run off the test thread, so
 * each test polls with `finish` and `waitFor` until an operation reaches a final state. Failure
 * tests also check the `ViewerExceptionCode` carried by the operation's throwable.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.LibraryActivity;
import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.ViewerException;
import ae.belvetix.dentaleconomicsarabia.ViewerExceptionCode;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.entitlement.EntitlementService;
import ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.inject.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.PublicationServer;

/**
 * Library update, sign-in/out and downloads against the server stand-in, on a copy of stubs/content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerOperationsTest.ServerApplication.class)
public class ServerOperationsTest
{
	/**
	 * `volatile` makes a URL set on the test thread visible to reads on operation threads; the
	 * settings override reads it on every call.
	 */
	public static volatile String _baseUrl;

	public static class ServerApplication extends MainApplication
	{
		@Override
		protected List<Object> getModules()
		{
			List<Object> modules = new ArrayList<Object>(super.getModules());
			modules.add(new ServerModule());
			return modules;
		}
	}

	@Module(overrides = true, library = true, complete = false,
			injects = { LibraryModel.class, EntitlementService.class, DownloadManager.class, OperationFactory.class })
	public static class ServerModule
	{
		@Provides
		@Singleton
		SettingsService provideSettingsService(Context context)
		{
			return new SettingsService(context)
			{
				@Override
				public String getString(String key)
				{
					// Only the base URL key is redirected; every other setting keeps its normal
					// value.
					return key.equals("Server/BaseUrl") ? _baseUrl : super.getString(key);
				}
			};
		}
	}

	private File _content;
	private PublicationServer _server;
	private LibraryModel _model;
	private EntitlementService _entitlement;

	@Before
	public void startServer() throws Exception
	{
		// A copy is served because tests delete folio folders from it. For example, the update
		// test removes `sample-2`.
		_content = Files.createTempDirectory("content").toFile();
		final Path from = Paths.get("stubs/content");
		try (Stream<Path> files = Files.walk(from))
		{
			// `Files.walk` lists each directory before its contents, so a directory is created
			// before files are copied into it.
			for (Path file : (Iterable<Path>) files::iterator)
			{
				// The root resolves to the temporary directory itself; `REPLACE_EXISTING` lets
				// that existing empty directory be overwritten.
				Files.copy(file, _content.toPath().resolve(from.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		_server = new PublicationServer(_content, 0);
		_server.start();
		_baseUrl = _server.getBaseUrl();
		_model = get(LibraryModel.class);
		_entitlement = get(EntitlementService.class);
	}

	@After
	public void stopServer()
	{
		_server.stop();
		// Deleting the copy after each test means the next test starts from the untouched stub
		// content.
		FileUtils.deleteRecursively(_content);
	}

	@Test
	public void updateAddsServerFoliosAndRemovesUnlistedOnes() throws Exception
	{
		finish(_model.update());
		assertEquals("Sample Two", _model.getFolios().get("sample-2").getTitle());
		assertEquals(2, Folio.getDao().queryForAll().size());

		// With the folder gone the server no longer lists `sample-2`, so the second update must
		// drop it from the model and from the database.
		FileUtils.deleteRecursively(new File(_content, "sample-2"));
		finish(_model.update());
		assertEquals("[sample-1]", _model.getFolios().keySet().toString());
		assertEquals("sample-1", Folio.getDao().queryForAll().get(0).getId());
	}

	@Test
	public void signInWaitsForTheRunningUpdateThenSignOut() throws Exception
	{
		final List<Object> signals = new CopyOnWriteArrayList<Object>();
		_entitlement.getAuthenticationChangedSignal().add(signals::add);
		// Token changes are stored as booleans, true for a non-null token.
		_entitlement.getTokenChangedSignal().add(token -> signals.add(token != null));
		final ServerSocket silent = new ServerSocket(0);
		// This socket never accepts, so the update the activity starts on launch blocks on this
		// address.
		_baseUrl = "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort();
		final LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		waitFor(() -> _model.getCurrentStateChangingOperation() instanceof LibraryUpdate);

		// Sign-in is requested while that update still holds the state-changing slot, so it has to
		// wait behind it.
		assertNull(activity.signIn("reader@example.com", "reader123"));
		_baseUrl = _server.getBaseUrl();
		// Closing the socket after restoring the real URL breaks the blocked connection, so the
		// update ends and the waiting sign-in reaches the real server.
		silent.close();
		waitFor(() -> signals.size() == 2);
		assertTrue(_entitlement.isAuthenticated());
		assertEquals("reader@example.com", _entitlement.getUserName());
		assertNotNull(_entitlement.getToken());
		// Sign-in produces one authentication signal and one non-null token signal, in that order.
		assertEquals("[true, true]", signals.toString());

		finish(_model.signOut());
		assertFalse(_model.isSignedIn());
		assertNull(_entitlement.getToken());
		// Sign-out appends two false values: the authentication change and the token cleared to
		// null.
		assertEquals("[true, true, false, false]", signals.toString());
	}

	@Test
	public void downloadInstallsTheFolioAndOpensIt() throws Exception
	{
		final LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		waitFor(() -> _model.getFolios().containsKey("sample-1") && _model.getCurrentStateChangingOperation() == null);
		final Folio folio = _model.getFolios().get("sample-1");
		final DownloadManager downloads = get(DownloadManager.class);
		final FolioDownload download = get(OperationFactory.class).createFolioDownload(folio);
		// Handing the download to the manager starts it, and also makes the folio open once the
		// download has finished.
		downloads.monitor(download);

		finish(download);
		assertEquals(OperationState.COMPLETED, download.getState());
		final DownloadProgress progress = download.getProgress();
		assertTrue(progress.getTotalBytes() > 0);
		// A completed download has fetched every byte it announced.
		assertEquals(progress.getTotalBytes(), progress.getBytesDownloaded());
		assertTrue(folio.isInstalled() && folio.isViewable());
		assertEquals(2, folio.getArticles().size());
		assertTrue(new File(folio.getRoot(), "story/page2.png").isFile());

		// the download's thread posts the opening once the operation has ended
		waitFor(() ->
		{
			// The open is posted to the main looper, which Robolectric runs only when idled here.
			ShadowLooper.idleMainLooper();
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		final Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(FolioActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("sample-1", opened.getStringExtra("folioId"));
	}

	@Test
	public void failuresBecomeViewerExceptions() throws Exception
	{
		assertFailed(ViewerExceptionCode.INVALID_CREDENTIALS, _model.signIn("reader@example.com", "wrong"));
		assertFalse(_entitlement.isAuthenticated());

		finish(_model.update());
		final Folio folio = _model.getFolios().get("sample-1");
		// A raw socket plays the server; the 10 s timeout stops `accept` from blocking forever if
		// no request arrives.
		final ServerSocket garbage = new ServerSocket(0);
		garbage.setSoTimeout(10000);
		_baseUrl = "http://" + garbage.getInetAddress().getHostAddress() + ":" + garbage.getLocalPort();
		final FolioDownload download = get(OperationFactory.class).createFolioDownload(folio);
		get(DownloadManager.class).monitor(download);
		try (Socket client = garbage.accept(); OutputStream out = client.getOutputStream())
		{
			// A valid HTTP reply whose 7-byte body is the text "not zip", matching the declared
			// Content-Length, so only extraction can fail.
			out.write("HTTP/1.0 200 OK\r\nContent-Length: 7\r\n\r\nnot zip".getBytes("UTF-8"));
		}
		assertFailed(ViewerExceptionCode.EXTRACTION_EXCEPTION, download);
		assertFalse(folio.isInstalled());
		garbage.close();

		// The closed socket's address is still the base URL, so the update cannot connect and
		// fails as service unavailable.
		assertFailed(ViewerExceptionCode.SERVICE_UNAVAILABLE, _model.update());
		_baseUrl = _server.getBaseUrl();
		// With no active network set, the update fails with a network-unavailable code instead of
		// trying a connection.
		shadowOf((ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFailed(ViewerExceptionCode.NETWORK_UNAVAILABLE, _model.update());
	}

	private void assertFailed(ViewerExceptionCode code, Operation<?> operation) throws Exception
	{
		finish(operation);
		assertEquals(OperationState.FAILED, operation.getState());
		// The cast assumes every failure is a `ViewerException`; any other throwable fails the
		// test with a `ClassCastException`.
		assertEquals(code, ((ViewerException) operation.getThrowable()).getErrorCode());
		// Waiting for the library to drop its current state-changing operation keeps the next
		// update from queueing behind this one.
		waitFor(() -> _model.getCurrentStateChangingOperation() == null);
	}

	private static <T> T get(Class<T> type)
	{
		return MainApplication.getApplication().getApplicationGraph().get(type);
	}

	private static void finish(Operation<?> operation) throws Exception
	{
		waitFor(() -> operation.getState().isFinal());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Ten seconds at most, checked every 10 ms. Unlike the bridge test's helper, this loop
		// never idles the main looper.
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
