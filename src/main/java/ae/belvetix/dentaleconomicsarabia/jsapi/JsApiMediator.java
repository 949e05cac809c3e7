/*
 * Connects a WebView page with the services registered in _services under their paths. The page
 * calls ready() and send() on a WebView thread, and both hand their work to the UI thread, where
 * services are activated and called. ready() activates the services in insertion order and sends
 * their init JSON in one event; send() routes a call by "path"; services push changes back through
 * sendUpdate, each as a one-element array.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The page's bridge (added as "_adobedps_native_bridge"). The page calls ready() once its listeners are
 * set, and send('{"path": service, "data": {"method": ...}}') for each call. Native events reach the
 * page as window CustomEvents whose detail is an array of {"path", "update"}: the ready event with
 * every service's init JSON, the actions event with each update.
 */
public abstract class JsApiMediator {
    /**
     * The LinkedHashMap keeps insertion order, which is the order of the entries in the ready
     * event.
     */
    protected final Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();

    @Inject
    ThreadUtils _threadUtils;

    private final WebView _webView;

    public JsApiMediator(WebView webview) {
        _webView = webview;
        // the subclasses read their injected services right after this constructor
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    protected abstract String getJsApiReadyEventType();

    protected abstract String getJsApiActionsEventType();

    @JavascriptInterface
    public void ready() {
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray initJson = new JSONArray();
                for (JsApiService service : _services.values()) {
                    JSONObject serviceJson = service.activate(JsApiMediator.this);
                    // A service whose init JSON failed is skipped rather than adding null to the
                    // array.
                    if (serviceJson != null) {
                        initJson.put(serviceJson);
                    }
                }
                dispatchEvent(getJsApiReadyEventType(), initJson);
            }
        });
    }

    @JavascriptInterface
    public void send(final String message) {
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(message);
                    // A missing "path" or "data" throws JSONException, logged below as malformed
                    // just like unparsable text.
                    JsApiService service = _services.get(json.getString("path"));
                    if (service == null) {
                        DpsLog.w(DpsLogCategory.JS_BRIDGE, "No service for the message %s", message);
                    } else {
                        service.call(new JsApiAction(json.getJSONObject("data")));
                    }
                } catch (JSONException e) {
                    DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Malformed message from javascript: %s", message);
                }
            }
        });
    }

    void sendUpdate(JSONObject update) {
        dispatchEvent(getJsApiActionsEventType(), new JSONArray().put(update));
    }

    private void dispatchEvent(String type, JSONArray detail) {
        // The array's toString is JSON, and so a valid JavaScript literal, inserted directly as
        // the event detail.
        final String script = "(function(){var e=document.createEvent('CustomEvent');e.initCustomEvent('" + type
                + "',false,false," + detail + ");window.dispatchEvent(e);})()";
        // Posted to the UI thread because WebView must be used there and sendUpdate can be reached
        // from any thread.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from KitKat on; older versions run the same script
                // through a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    _webView.evaluateJavascript(script, null);
                } else {
                    _webView.loadUrl("javascript:" + script);
                }
            }
        });
    }
}
