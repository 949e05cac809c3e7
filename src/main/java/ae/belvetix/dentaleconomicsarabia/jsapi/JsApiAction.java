package ae.belvetix.dentaleconomicsarabia.jsapi;

import org.json.JSONObject;

/**
 * One call from the page to a service: the "data" object of the page's message.
 */
public class JsApiAction {
    final JSONObject data;

    public JsApiAction(JSONObject data) {
        this.data = data;
    }
}
