/*
 * Gives the page the library's folio list and carries out its library commands. On the first
 * activation a handler subscribes to the library signal and resends the whole list on each change;
 * the ready event and these updates both read {"update": {"folios": [...]}}, with each folio as
 * the base fields. Commands become library operations, checked against the folio's installed and
 * viewable state.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.FolioOpenController;
import ae.belvetix.dentaleconomicsarabia.library.operation.DownloadManager;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * "libraryService": the library's folios, sent again whenever the library changes. The page acts on
 * the library as the SDK does: "updateLibrary", and "downloadFolio", "updateFolio", "viewFolio" and
 * "archiveFolio" with the folio's "id".
 */
public class LibraryApi extends FolioApiService {
    private Signal.Handler<Void> _libraryChangedHandler = null;

    @Inject
    OperationFactory _operationFactory;

    @Inject
    DownloadManager _downloadManager;

    @Inject
    FolioOpenController _folioOpenController;

    @Inject
    public LibraryApi() {
    }

    @Override
    public String getName() {
        return "libraryService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            return getLibraryUpdateJson().put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }

    @Override
    public JSONObject onActivate() {
        // The null check keeps the handler from being added to the library signal more than once.
        if (_libraryChangedHandler == null) {
            _libraryChangedHandler = new Signal.Handler<Void>() {
                @Override
                public void onDispatch(Void value) {
                    try {
                        sendUpdate(getLibraryUpdateJson());
                    } catch (JSONException e) {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };
            _libraryModel.getLibraryChangedSignal().add(_libraryChangedHandler);
        }
        return super.onActivate();
    }

    @Override
    protected void call(JsApiAction action) {
        String method = action.data.optString("method");
        if (method.equals("updateLibrary")) {
            // update() returns null, and nothing reaches the page, while another state-changing
            // operation runs.
            _libraryModel.update();
            return;
        }
        // Every other method needs a folio; an id that names none is logged and the call ends.
        Folio folio = _libraryModel.getFolios().get(action.data.optString("id"));
        if (folio == null) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "No folio %s for the method %s", action.data.optString("id"), method);
        } else if (method.equals("downloadFolio") && !folio.isInstalled()) {
            _downloadManager.monitor(_operationFactory.createFolioDownload(folio));
        } else if (method.equals("updateFolio") && folio.isInstalled()) {
            _downloadManager.monitor(_operationFactory.createFolioUpdate(folio));
        } else if (method.equals("viewFolio") && folio.isViewable()) {
            _folioOpenController.openFolio(folio);
        } else if (method.equals("archiveFolio") && folio.isInstalled()) {
            // Unlike downloads and updates, the archive is a state-changing operation and is
            // dropped when another one runs.
            _libraryModel.startStateChanging(_operationFactory.createFolioArchive(folio));
        } else {
            super.call(action);
        }
    }

    private JSONObject getLibraryUpdateJson() throws JSONException {
        JSONArray folios = new JSONArray();
        // Copying through the synchronized map's values view takes one snapshot under the map's
        // lock; iterating the view directly would need that lock held.
        for (Folio folio : new ArrayList<Folio>(_libraryModel.getFolios().values())) {
            folios.put(getFolioFields(folio));
        }
        return new JSONObject().put("update", new JSONObject().put("folios", folios));
    }
}
