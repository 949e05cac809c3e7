/*
 * Tells JavaScript the application's identity and versions, and answers whether a URL can be
 * opened. getInitJson sends the service path with the application ID, marketing version and viewer
 * version. call handles only canOpenURL, replying through sendUpdate with the caller's callbackId
 * in the update so the answer can be matched to its request. Any other method is logged and
 * ignored.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;

import android.net.Uri;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService {

    // private members
    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    // -----------------------> constructor
    @Inject
    public ConfigurationApi(final DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    // -----------------------> implements service
    @Override
    public String getName() {
        return "configurationService";
    }

    // -----------------------> overrides: jsApiService
    @Override
    protected JSONObject getInitJson() {
        JSONObject initJson = null;
        try {
            initJson = new JSONObject();
            JSONObject update = new JSONObject();
            initJson.put("path", getName());
            update.put("applicationID", _deviceUtils.getApplicationId());
            update.put("applicationVersion", _deviceUtils.getMarketingVersion());

            // VIEWER_VERSION is sent through toString, so its text form is what the page receives
            // under this key.
            update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());

            initJson.put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Any JSON failure drops the whole init object and returns null rather than a partial
            // one.
            initJson = null;
        }
        return initJson;
    }

    // -----------------------> overrides: jsApiService
    @Override
    protected void call(JsApiAction action) {
        try {
            String method = action.data.getString("method");
            if (method.equals("canOpenURL")) {
                // json from has the following form:
                // action.data =
                // {
                //  "method" : "canOpenURL",
                //   "url" : "https://www.example.com",
                //   "callbackId" : "12345"
                // }
                String url = action.data.getString("url");
                // url and callbackId are both required keys. If either is missing, getString
                // throws and the request ends in the warning below with no reply.
                String callbackId = action.data.getString("callbackId");

                // A url or callbackId that is present but empty gets no reply and no log entry.
                if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(callbackId)) {
                    // build our update and inject the callbackId
                    JSONObject ret = new JSONObject();
                    JSONObject update = new JSONObject();
                    update.put("callbackId", callbackId);
                    update.put("urlCanBeOpened", canUrlBeOpened(url));
                    // The reply has no path key, only the update holding the callbackId and the
                    // boolean result.
                    ret.put("update", update);

                    // send the update
                    sendUpdate(ret);
                }
            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    // -----------------------> helper: can url be opened
    private boolean canUrlBeOpened(String url) {
        // Any exception from parsing or from the handler check leaves the result false, so a
        // malformed URL is reported as one that cannot be opened.
        boolean canUrlBeOpened = false;
        try {
            Uri uri = Uri.parse(url);
            canUrlBeOpened = _externalIntentHandler.canHandleUri(uri);
        } catch (Exception e) {}
        return canUrlBeOpened;
    }

}
