package ae.belvetix.dentaleconomicsarabia.jsapi;

import javax.inject.Inject;

/**
 * "dialogService": announced to the page; it has no methods of its own.
 */
public class DialogApi extends JsApiService {
    @Inject
    public DialogApi() {
    }

    @Override
    public String getName() {
        return "dialogService";
    }
}
