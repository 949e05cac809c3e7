package ae.belvetix.dentaleconomicsarabia.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import javax.inject.Inject;

/**
 * The settings every viewer WebView shares: JavaScript on for the pages and their bridge.
 */
public class WebViewUtils
{
	@Inject
	public WebViewUtils()
	{
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void applyViewerConfig(WebView webView)
	{
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
	}
}
