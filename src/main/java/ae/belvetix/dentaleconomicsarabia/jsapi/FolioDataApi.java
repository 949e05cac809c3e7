/*
 * Keeps the page told which folio the reader shows. The first activation watches the current folio
 * for library changes and listens for the reader switching folios; each switch moves the watch to
 * the new folio and sends its fields at once. Every state sent is the base folio fields plus an
 * "articles" array of id and title objects.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.ChangeSignalMessage;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * "folioDataService": the data of the folio being read (its facts and its articles), sent again when
 * it changes or the reader moves to another folio.
 */
public class FolioDataApi extends FolioApiService {
    private final FolioViewModel _folioViewModel;

    @Inject
    public FolioDataApi(FolioViewModel folioViewModel) {
        _folioViewModel = folioViewModel;
    }

    @Override
    public String getName() {
        return "folioDataService";
    }

    @Override
    public JSONObject onActivate() {
        // init creates the handler that addFolioSignals registers, so it must come first.
        init();
        addFolioSignals(_folioViewModel.getCurrentFolio());
        // Added a single time, because activate runs onActivate only at the first activation.
        _folioViewModel.getCurrentFolioChangedSignal().add(new Signal.Handler<ChangeSignalMessage<Folio>>() {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message) {
                removeFolioSignals(message.getOldValue());
                addFolioSignals(message.getNewValue());
                // With no new folio nothing is watched, so nothing is sent and the page keeps the
                // previous state.
                sendWatchedFolio();
            }
        });
        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            // The update holds the fields directly, not wrapped as getFolioJson does, or
            // JSONObject.NULL without a current folio.
            return new JSONObject().put("path", getName()).put("update", getFolioFields(_folioViewModel.getCurrentFolio()));
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }

    @Override
    protected Object getFolioFields(Folio folio) throws JSONException {
        Object json = super.getFolioFields(folio);
        if (folio != null) {
            JSONArray articles = new JSONArray();
            for (Article article : folio.getArticles()) {
                articles.put(new JSONObject().put("id", article.getId()).put("title", article.getTitle()));
            }
            ((JSONObject) json).put("articles", articles);
        }
        return json;
    }
}
