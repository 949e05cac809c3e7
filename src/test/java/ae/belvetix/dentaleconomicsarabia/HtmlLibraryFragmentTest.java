/*
 * Starts LibraryActivity under Robolectric with HtmlLibraryTestApplication and checks the HTML
 * library fragment in two ways: it shows a usage-data prompt until the user answers, and its
 * WebViewClient routes each kind of link as expected.
 */
package ae.belvetix.dentaleconomicsarabia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.library.HtmlLibraryView;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = HtmlLibraryTestApplication.class)
public class HtmlLibraryFragmentTest
{
	@Test
	public void htmlLibraryPromptsForUsageDataOnResumeUntilChosen()
	{
		ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
		Fragment fragment = controller.get().getFragmentManager().findFragmentByTag("libraryFragmentTag");
		assertTrue(fragment.getView() instanceof HtmlLibraryView);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Pressing the positive button should turn tracking on; idling the main looper first runs
		// any work the click posted.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(MainApplication.getApplication().getApplicationGraph().get(TrackerService.class).getTrackerEnabled());

		// The recorded dialogs are cleared before the pause and resume, so a null result means no
		// new prompt appeared once a choice was stored.
		ShadowAlertDialog.reset();
		controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void htmlLibraryHandsExternalLinksToTheirApps()
	{
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		WebView view = (WebView) activity.getFragmentManager().findFragmentByTag("libraryFragmentTag").getView();
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "dialer.app";
		dialer.activityInfo.name = "dialer.app.Dial";
		// Registers a fake activity for viewing tel:123, so the package manager reports an app
		// that can handle it; sms:123 gets no such app.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123")), dialer);

		WebViewClient client = shadowOf(view).getWebViewClient();
		// True means the client took the link by starting an activity, and the next line checks
		// that the activity's data is the tel Uri.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
		assertEquals("tel:123", shadowOf(MainApplication.getApplication()).getNextStartedActivity().getDataString());
		// With no app registered for sms, the client returns false and the WebView keeps the load.
		assertFalse(client.shouldOverrideUrlLoading(view, "sms:123"));
		// a web page never loads beside the bridge, even when no app takes it; the library's own files do
		assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/library"));
		// A file Uri under the app's assets returns false, so it loads in the library WebView
		// itself.
		assertFalse(client.shouldOverrideUrlLoading(view, "file:///android_asset/library/next.html"));
	}
}
