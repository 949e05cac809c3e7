/*
 * Gives the page the operating system and device facts from android.os.Build in every ready event;
 * calls the page sends to this service reach the base class, which only logs them.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * "deviceService": facts about the device.
 */
public class DeviceApi extends JsApiService {
    @Inject
    public DeviceApi() {
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            update.put("os", "Android");
            update.put("osVersion", Build.VERSION.RELEASE);
            update.put("manufacturer", Build.MANUFACTURER);
            update.put("model", Build.MODEL);
            // On a JSON error null is returned and the mediator leaves this service out of the
            // ready array.
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }
}
