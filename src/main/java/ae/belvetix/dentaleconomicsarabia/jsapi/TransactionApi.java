package ae.belvetix.dentaleconomicsarabia.jsapi;

import javax.inject.Inject;

/**
 * "transactionService": announced to the page; it has no methods of its own.
 */
public class TransactionApi extends JsApiService {
    @Inject
    public TransactionApi() {
    }

    @Override
    public String getName() {
        return "transactionService";
    }
}
