/*
 * Exposes the currently open folio to JavaScript as "readingService" and keeps the page in sync as
 * that folio changes. getInitJson builds the first snapshot. onActivate creates the change handler
 * through init, subscribes to the current folio's signals and to the view model's current-folio
 * signal, and then defers to the superclass. On a switch, onCurrentFolioChanged moves the folio
 * subscriptions to the new folio and pushes a fresh snapshot. The class is a singleton, so all
 * injections within one graph share a single instance.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.ChangeSignalMessage;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService {

    @Inject
    public ReadingApi(FolioViewModel folioViewModel){
        _folioViewModel = folioViewModel;
    }

    @Override
    public String getName() {
        return "readingService";
    }

    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    private FolioViewModel _folioViewModel;

    @Override
    protected JSONObject getInitJson() {

        // If building the JSON fails, the error is logged and null is returned.
        JSONObject initJson = null;
        try {
            initJson = getFolioUpdateJson(getCurrentFolio());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }

        return initJson;
    }

    @Override
    public JSONObject onActivate() {

        // init must run first because it creates _currentFolioChanged, which would otherwise still
        // be null when it is added to the signal below.
        init();

        addFolioSignals(getCurrentFolio());
        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

        return super.onActivate();

    }

    // Wraps the folio update and sends it under "currentFolio"
    @Override
    protected void sendFolioUpdate(JSONObject folioUpdateJson, Folio currentFolio) throws JSONException {

        JSONObject message = new JSONObject();
        message.put("update", folioUpdateJson);
        sendUpdate(message, "currentFolio");
    }

    @Override
    protected void init() {

        super.init();

        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message) {
                onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio(){
        return _folioViewModel.getCurrentFolio();
    }

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio){

        // The old folio's signals are removed even when the new folio is null, so switching to no
        // folio simply stops listening.
        removeFolioSignals(oldFolio);

        if (newFolio != null){
            addFolioSignals(newFolio);
            try {
                // This path uses the one-argument sendUpdate with the full snapshot, rather than
                // the wrapped "currentFolio" message built in sendFolioUpdate.
                sendUpdate(getFolioUpdateJson(newFolio));
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    /**
     * Shape: {path: "readingService", update: {currentFolio: <folio json>}}.
     */
    private JSONObject getFolioUpdateJson(Folio currentFolio) throws JSONException {

        JSONObject result = new JSONObject();

        result.put("path", getName());

        JSONObject currentFolioUpdateJson = new JSONObject();
        currentFolioUpdateJson.put("currentFolio", getFolioJson(currentFolio));
        result.put("update", currentFolioUpdateJson);

        return result;

    }
}
