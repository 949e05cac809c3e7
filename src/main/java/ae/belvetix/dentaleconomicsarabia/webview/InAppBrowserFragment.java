/*
 * Builds a WebView in onCreateView, applies the shared viewer settings to it and loads the Uri
 * taken from the hosting activity's Intent data.
 */
package ae.belvetix.dentaleconomicsarabia.webview;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.web.WebViewUtils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import javax.inject.Inject;

/**
 * The in-app browser: a WebView of the URL in its activity's Intent data; links stay in it.
 */
public class InAppBrowserFragment extends Fragment
{
	@Inject
	WebViewUtils _webViewUtils;

	public InAppBrowserFragment()
	{
		// Injecting in the constructor sets _webViewUtils before onCreateView can run.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		WebView webView = new WebView(getActivity());
		_webViewUtils.applyViewerConfig(webView);
		// A plain WebViewClient keeps clicked links loading inside this WebView instead of passing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		// The activity must be started with Intent data; when there is none, getData returns null
		// and this line throws.
		webView.loadUrl(getActivity().getIntent().getData().toString());
		return webView;
	}
}
