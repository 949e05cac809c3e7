/*
 * Starts LibraryActivity the way the launcher would, under the manifest's application, and checks
 * that the library fragment is the native one. It then prints the visible view tree as indented
 * text to standard output. print walks the decor view depth first and is package-visible so other
 * tests in the package can reuse it.
 */
package ae.belvetix.dentaleconomicsarabia;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the manifest's MainApplication, then the launcher LibraryActivity; prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startsToTheNativeLibraryScreen() throws InterruptedException
	{
		final LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		// The library updates from the server at Server/BaseUrl when it opens (README: start it first).
		for (int i = 0; i < 100 && activity._libraryModel.getCurrentStateChangingOperation() != null; i++)
		{
			Thread.sleep(100);
		}
		// Runs main-thread work posted during the update, such as the fragment transaction, before
		// the fragment is looked up.
		ShadowLooper.idleMainLooper();

		// The fragment under the "libraryFragmentTag" tag must be the native one rather than an
		// HTML library.
		assertTrue(activity.getFragmentManager().findFragmentByTag("libraryFragmentTag") instanceof NativeLibraryFragment);
		final StringBuilder screen = new StringBuilder("Screen of " + activity.getTitle() + ":\n");
		print(activity.getWindow().getDecorView(), "", screen);
		System.out.println(screen);
	}

	/**
	 * Writes one line per visible view, with two more spaces of indent per level and a TextView's
	 * text in quotes when it is not empty, for example "  TextView \"Sign in\"". A view that is
	 * not VISIBLE is skipped together with its whole subtree.
	 */
	static void print(View view, String indent, StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
		{
			out.append(" \"").append(((TextView)view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup)
		{
			final ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				print(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
