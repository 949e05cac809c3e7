/*
 * A WebView that shows the library screen from a page bundled in the app's assets and exposes a
 * native bridge object to that page's scripts. The constructor injects itself from the application
 * graph and then sets the viewer, file-access and zoom settings. onFinishInflate installs the
 * bridge, loads the page and sets up both clients. Navigation is filtered so that file URLs load
 * in this view, while outside links go to ExternalIntentHandler or are refused.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;
import ae.belvetix.dentaleconomicsarabia.utils.UriUtils;
import ae.belvetix.dentaleconomicsarabia.web.DpsWebChromeClient;
import ae.belvetix.dentaleconomicsarabia.web.WebViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import javax.inject.Inject;

public class HtmlLibraryView extends WebView
{
    @Inject
    ExternalIntentHandler _externalIntentHandler;

    @Inject
    WebViewUtils _webViewUtils;

    @SuppressLint("NewApi")
    public HtmlLibraryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);

        _webViewUtils.applyViewerConfig(this);

        // setAllowUniversalAccessFromFileURLs only exists from API 16. It lets scripts in the
        // file-based page read content from any origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);

        getSettings().setSupportZoom(true); // enable zoom
        getSettings().setBuiltInZoomControls(true); // enable multi-touch zoom controls
        getSettings().setDisplayZoomControls(false); // disable default on-screen zoom controls
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onFinishInflate()
    {
        // The bridge is registered before loadUrl because a WebView only exposes an added
        // interface to pages loaded after the call.
        addJavascriptInterface(new LibraryApiMediator(this), "_adobedps_native_bridge");

        loadUrl("file:///android_asset/library/index.html");

        setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            // If we don't do this, user can invoke text selection on the library screen
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        setLongClickable(false);

        setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                DpsLog.e(DpsLogCategory.WEBVIEW, "%s, %d, %s", description, errorCode, failingUrl);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Both tests short-circuit: handleUri is never asked about file URLs, and
                // isHttpUri is only checked when handleUri returns false. Returning true cancels
                // the load, so an http link the handler declines still never loads here; anything
                // else, including every file URL, loads normally.
                Uri uri = Uri.parse(url);

                // handling external links in email, phone call, SMS, web, etc.: a web page never loads in this view,
                // which holds the native bridge
                if (!UriUtils.isFileUri(uri) && (_externalIntentHandler.handleUri(uri) || UriUtils.isHttpUri(uri)))
                {
                    DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
                    return true;
                }

                DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);

                return false;
            }

        });

        DpsWebChromeClient webChromeClient = new DpsWebChromeClient();
        webChromeClient.setJsAlertsEnabled(true);
        setWebChromeClient(webChromeClient);
    }
}
