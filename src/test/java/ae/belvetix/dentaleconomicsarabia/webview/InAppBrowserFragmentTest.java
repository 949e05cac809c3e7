package ae.belvetix.dentaleconomicsarabia.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.InAppBrowserActivity;
import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserFragmentTest
{
	@Test
	public void inAppBrowserLoadsTheUrlOfItsIntent()
	{
		Intent intent = new Intent(MainApplication.getAppContext(), InAppBrowserActivity.class)
				.setData(Uri.parse("http://127.0.0.1:8765/learn-more"));
		InAppBrowserActivity activity = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();

		ViewGroup container = (ViewGroup) activity.findViewById(R.id.in_app_browser_fragment_container);
		WebView webView = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		assertEquals("http://127.0.0.1:8765/learn-more", shadowOf(webView).getLastLoadedUrl());
	}
}
