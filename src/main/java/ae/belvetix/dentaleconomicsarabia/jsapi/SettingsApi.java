/*
 * Exposes the analytics tracking setting to JavaScript as "settingsService" and lets the page open
 * the native settings screen. getInitJson reports whether the tracker is currently enabled, and
 * call handles the one supported method. onActivate subscribes to the tracker's enabled signal so
 * that later changes are pushed to the page.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.settings.SettingsActivity;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends JsApiService {

    @Inject
    public SettingsApi(TrackerService trackerService){
        _trackerService = trackerService;
    }

    @Override
    public String getName() {
        return "settingsService";
    }

    private TrackerService _trackerService;
    private Signal.Handler<Boolean> _changeHandler = null;

    @Override
    protected JSONObject getInitJson() {
        // Builds {path: "settingsService", update: {analytics: {update: {isEnabled: <tracker
        // state>, isSupported: true}}}}. On a JSON failure the partly built object is dropped and
        // null is returned.
        JSONObject retObj=null;
        try {
            retObj = new JSONObject();
            JSONObject updateObj = new JSONObject();
            retObj.put("path", getName());

            JSONObject settingsState = new JSONObject();
            settingsState.put("isEnabled", _trackerService.getTrackerEnabled());
            settingsState.put("isSupported", true);

            JSONObject analyticsObj = new JSONObject();
            analyticsObj.put("update", settingsState);
            updateObj.put("analytics", analyticsObj);
            retObj.put("update", updateObj);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            retObj = null;
        }
        return retObj;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            // A missing "method" key throws JSONException, which is handled by the warning below.
            String method = action.data.getString("method");
            // Only "displaySettingsDialog" is handled; any other method name is logged as a
            // warning and ignored.
            if(method.equals("displaySettingsDialog")) {
                Activity currentActivity = MainApplication.getCurrentActivity();
                Intent intent = new Intent();
                intent.setClass(currentActivity, SettingsActivity.class);
                // REORDER_TO_FRONT brings an existing SettingsActivity forward instead of stacking
                // a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                currentActivity.startActivityForResult(intent, 0);
            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE,"Warning: the method received from javascript is not supported by native viewer");
            }

        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    @Override
    public JSONObject onActivate() {

        // A new handler is created on each activation. Its message is flatter than the init
        // snapshot, {path, update: {isEnabled}}, and is sent under "analytics".
        _changeHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isEnabled) {
                JSONObject retJSON = new JSONObject();
                JSONObject analyticsJSON = new JSONObject();
                try {
                    retJSON.put("path", getName());
                    analyticsJSON.put("isEnabled", isEnabled);
                    retJSON.put("update", analyticsJSON);
                    sendUpdate(retJSON, "analytics");
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };

        _trackerService.getTrackerEnabledSignal().add(_changeHandler);
        return super.onActivate();
    }
}
