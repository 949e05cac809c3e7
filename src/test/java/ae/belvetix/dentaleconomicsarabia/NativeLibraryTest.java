/*
 * Drives LibraryActivity under Robolectric against a local PublicationServer that serves
 * stubs/content. Setup points ServerOperationsTest._baseUrl at that server before the activity is
 * built, then polls until the library model holds two folios and no state-changing operation. The
 * tests cover the cover grid, tapping a cover (download, then open), the sign-in dialog and
 * sign-out, and the download queue. Every wait goes through waitFor, which runs the main looper
 * between checks so that posted UI work and background results can land.
 */
package ae.belvetix.dentaleconomicsarabia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationFragment;
import ae.belvetix.dentaleconomicsarabia.library.CoverGridView;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.ServerOperationsTest;
import ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewRecord;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.persistence.ApplicationOpenHelper;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.PublicationServer;

/**
 * The native library as LibraryActivity shows it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerOperationsTest.ServerApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeLibraryTest
{
	private PublicationServer _server;
	private LibraryActivity _activity;
	private LibraryModel _model;

	/**
	 * The order matters here: server, then base URL, then activity. This way the library model's
	 * update on open reaches this server, and the tests start only once that update is done.
	 */
	@Before
	public void startLibrary() throws Exception
	{
		// Port 0 lets the system pick a free port, and getBaseUrl reports the port it chose.
		_server = new PublicationServer(new File("stubs/content"), 0);
		_server.start();
		ServerOperationsTest._baseUrl = _server.getBaseUrl();
		_activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		_model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		// Two folios is the count the stub content gives, and a null operation means the update
		// has finished.
		waitFor(() -> _model.getFolios().size() == 2 && _model.getCurrentStateChangingOperation() == null);
	}

	@After
	public void stopServer()
	{
		// The server is stopped after each test so its socket does not outlive the test.
		_server.stop();
	}

	@Test
	public void gridShowsTheServerCoversAndATapDownloadsOrOpens() throws Exception
	{
		// Row 0 of the grid holds both covers, since the stub library has only two folios.
		CoverGridView grid = (CoverGridView) _activity.findViewById(R.id.library_grid);
		ViewGroup row = (ViewGroup) grid.getChildAt(0);
		// Covers are added and decoded asynchronously, so the row is polled until both images have
		// a drawable. The first cover is then decoded at exactly the grid's cover width.
		waitFor(() -> row.getChildCount() == 2 && cover(row, 0).getDrawable() != null && cover(row, 1).getDrawable() != null);
		assertEquals(grid.getCoverWidth(), cover(row, 0).getDrawable().getIntrinsicWidth());
		ApplicationOpenHelper helper = new ApplicationOpenHelper(_activity);
		// The preview store gets one FolioPreviewRecord per folio, so there are two after the
		// covers load.
		waitFor(() -> helper.getDao(FolioPreviewRecord.class).countOf() == 2);

		row.getChildAt(0).performClick();
		// The first tap on a folio that is not yet viewable starts a FolioDownload, which is the
		// first running operation.
		FolioDownload download = (FolioDownload) _model.getRunningOperations().get(0);
		// Cancelling the download and marking the folio viewable by hand makes the next tap take
		// the open path. That path starts an activity with the folio's id as the "folioId" extra.
		download.cancel();
		Folio folio = download.getFolio();
		folio.setViewable(new ModificationKey(), true);
		row.getChildAt(0).performClick();
		assertEquals(folio.getId(), shadowOf(_activity).getNextStartedActivity().getStringExtra("folioId"));

		// the grid keeps one row, so only its layout moves the disk window off the removed folio
		_model.removeFolios(new ModificationKey(), Collections.singletonList(folio));
		// Removing the folio leaves one preview record, polled because the removal reaches the
		// disk asynchronously.
		waitFor(() -> helper.getDao(FolioPreviewRecord.class).countOf() == 1);
	}

	@Test
	public void signInLinkOpensTheDialogThatRefusesAnEmptyPassword() throws Exception
	{
		TextView link = (TextView) _activity.findViewById(R.id.library_sign_in_notification);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		// Runs the posted fragment transaction so the "authDialog" fragment exists before it is
		// looked up.
		ShadowLooper.idleMainLooper();
		AuthenticationFragment fragment = (AuthenticationFragment) _activity.getFragmentManager().findFragmentByTag("authDialog");
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		((EditText) dialog.findViewById(R.id.auth_email)).setText("reader@example.com");
		// A click with an email but an empty password sets an error on the password field and
		// keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditText password = (EditText) dialog.findViewById(R.id.auth_password);
		assertNotNull(password.getError());
		assertTrue(dialog.isShowing());

		password.setText("reader123");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With a password set, the same click closes the dialog. Sign-in then completes
		// asynchronously and hides the link.
		assertFalse(dialog.isShowing());
		waitFor(() -> _model.isSignedIn() && link.getVisibility() != TextView.VISIBLE);

		_model.signOut();
		// Signing out shows the link again.
		waitFor(() -> link.getVisibility() == TextView.VISIBLE);
	}

	@Test
	public void aTapOnAQueuedFolioStartsNoSecondDownload() throws Exception
	{
		ViewGroup row = (ViewGroup) ((CoverGridView) _activity.findViewById(R.id.library_grid)).getChildAt(0);
		// Waits for both covers before the base URL is switched, so the library's own loading
		// still uses the PublicationServer.
		waitFor(() -> row.getChildCount() == 2);
		// a server that answers each archive request, one at a time, only once the taps are done
		ServerSocket server = new ServerSocket(0);
		ServerOperationsTest._baseUrl = "http://127.0.0.1:" + server.getLocalPort();
		row.getChildAt(0).performClick();
		row.getChildAt(1).performClick();
		// Taps folio 0 once and folio 1 twice. The second tap on folio 1 finds it already queued,
		// so only two download requests may reach the socket.
		row.getChildAt(1).performClick();
		// Each accept waits at most 3 s. The loop ends only through the SocketTimeoutException
		// once no further download connects.
		server.setSoTimeout(3000);
		int downloads = 0;
		try
		{
			while (true)
			{
				try (Socket client = server.accept())
				{
					// Only the request line is read; the headers and body are left unread.
					new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
					// An immediate 404 with an empty body ends each request at once, so the next
					// queued download can connect.
					client.getOutputStream().write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
					downloads++;
				}
			}
		}
		catch (SocketTimeoutException expected)
		{
		}
		server.close();
		// Two connections, not three, because the repeated tap added no download.
		assertEquals(2, downloads);
	}

	private static ImageView cover(ViewGroup row, int index)
	{
		// Finds the cover image inside the row's cell at the given index.
		return (ImageView) row.getChildAt(index).findViewById(R.id.cover_image);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Polls for up to 10 s. Each round runs pending main-looper work and then sleeps 10 ms,
		// and the test fails with "timed out" once the deadline passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
