package ae.belvetix.dentaleconomicsarabia;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.library.HtmlLibraryView;

import android.app.AlertDialog;
import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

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
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(MainApplication.getApplication().getApplicationGraph().get(TrackerService.class).getTrackerEnabled());

		ShadowAlertDialog.reset();
		controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
