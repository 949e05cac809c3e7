/*
 * Filters JavaScript alerts from WebView pages: when alerts are enabled they get the default
 * WebChromeClient handling, and otherwise they are logged and dismissed.
 */
package ae.belvetix.dentaleconomicsarabia.web;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A chrome client whose JavaScript alerts are shown only when enabled (off by default).
 */
public class DpsWebChromeClient extends WebChromeClient
{
	private boolean _jsAlertsEnabled = false;

	public void setJsAlertsEnabled(boolean enabled)
	{
		_jsAlertsEnabled = enabled;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		if (_jsAlertsEnabled)
		{
			return super.onJsAlert(view, url, message, result);
		}
		DpsLog.d(DpsLogCategory.WEBVIEW, "JavaScript alert suppressed: %s", message);
		// Cancelling the result and returning true tells the WebView the alert was handled, so the
		// page's alert call returns without showing a dialog.
		result.cancel();
		return true;
	}
}
