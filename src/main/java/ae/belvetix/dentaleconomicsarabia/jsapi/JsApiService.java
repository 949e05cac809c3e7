package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A service the page reaches under getName(); its updates go to every mediator that activated it.
 */
public abstract class JsApiService {
    private final Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();
    private boolean _activated = false;

    public abstract String getName();

    /**
     * @return the service's state for the ready event: {"path": name} unless a service adds an "update".
     */
    protected JSONObject getInitJson() {
        try {
            return new JSONObject().put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }

    /**
     * Handles a call from the page; a service without methods only logs it.
     */
    protected void call(JsApiAction action) {
        DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method %s received from javascript is not supported by %s",
                action.data.optString("method"), getName());
    }

    /**
     * Called at the first activation (see activate); subclasses start listening here.
     */
    public JSONObject onActivate() {
        return getInitJson();
    }

    /**
     * A page is ready: its mediator gets this service's updates. The first activation runs
     * onActivate, where services add their handlers; later ones (page reloads, other pages) only
     * give the init JSON, so each change is sent once to each mediator.
     */
    synchronized JSONObject activate(JsApiMediator mediator) {
        _mediators.add(mediator);
        if (_activated) {
            return getInitJson();
        }
        _activated = true;
        return onActivate();
    }

    /**
     * Sends {"path", "update"} to the page; a missing path is this service's name.
     */
    protected void sendUpdate(JSONObject update) throws JSONException {
        if (!update.has("path")) {
            update.put("path", getName());
        }
        for (JsApiMediator mediator : _mediators) {
            mediator.sendUpdate(update);
        }
    }

    /**
     * Sends the update's "update" as the new state of one property:
     * {"path": name, "update": {key: {"update": ...}}}.
     */
    protected void sendUpdate(JSONObject update, String key) throws JSONException {
        JSONObject property = new JSONObject().put("update", update.get("update"));
        sendUpdate(new JSONObject().put("update", new JSONObject().put(key, property)));
    }
}
