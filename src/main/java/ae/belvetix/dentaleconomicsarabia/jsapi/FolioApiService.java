package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * A service about folios: their JSON, and an update whenever the library changes a watched folio. A
 * folio property reads {"update": folio fields} both when it is set and when the folio changes.
 */
public abstract class FolioApiService extends JsApiService {
    @Inject
    LibraryModel _libraryModel;

    private Signal.Handler<Void> _folioChangedHandler = null;
    private Folio _signalledFolio = null;

    protected void init() {
        if (_folioChangedHandler == null) {
            _folioChangedHandler = new Signal.Handler<Void>() {
                @Override
                public void onDispatch(Void value) {
                    sendWatchedFolio();
                }
            };
        }
    }

    /**
     * Watches the folio (one at a time; init() must have run); null is ignored.
     */
    protected void addFolioSignals(Folio folio) {
        if (folio != null) {
            _signalledFolio = folio;
            Signal<Void> librarySignal = _libraryModel.getLibraryChangedSignal();
            librarySignal.remove(_folioChangedHandler);
            librarySignal.add(_folioChangedHandler);
        }
    }

    protected void removeFolioSignals(Folio folio) {
        if (folio != null && folio == _signalledFolio) {
            _libraryModel.getLibraryChangedSignal().remove(_folioChangedHandler);
            _signalledFolio = null;
        }
    }

    /**
     * Sends the watched folio's fields as this service's folio update; nothing while none is watched.
     */
    protected void sendWatchedFolio() {
        Folio folio = _signalledFolio;
        if (folio != null) {
            try {
                sendFolioUpdate((JSONObject) getFolioFields(folio), folio);
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    /**
     * @return the folio as a property, {"update": its fields}, or JSONObject.NULL for no folio.
     */
    protected Object getFolioJson(Folio folio) throws JSONException {
        return folio == null ? JSONObject.NULL : new JSONObject().put("update", getFolioFields(folio));
    }

    /**
     * @return the folio's fields, or JSONObject.NULL for no folio.
     */
    protected Object getFolioFields(Folio folio) throws JSONException {
        if (folio == null) {
            return JSONObject.NULL;
        }
        JSONObject json = new JSONObject();
        json.put("id", folio.getId());
        json.put("title", folio.getTitle());
        json.put("version", folio.getVersion());
        json.put("isInstalled", folio.isInstalled());
        json.put("isViewable", folio.isViewable());
        return json;
    }

    /**
     * Sends a watched folio's new JSON as this service's update.
     */
    protected void sendFolioUpdate(JSONObject folioUpdateJson, Folio folio) throws JSONException {
        sendUpdate(new JSONObject().put("update", folioUpdateJson));
    }
}
