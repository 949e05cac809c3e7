/*
 * Bridges a WebView to the seven services used while reading, including the reading and folio data
 * services. Each service is registered in the inherited _services table under its getName value,
 * and the class names its ready and actions events for the reading context.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator {

    @Inject
    TransactionApi _transactionApi;

    @Inject
    DialogApi _dialogApi;

    @Inject
    DeviceApi _deviceApi;

    @Inject
    ConfigurationApi _configurationApi;

    @Inject
    AnalyticsApi _analyticsApi;

    @Inject
    ReadingApi _readingApi;

    @Inject
    FolioDataApi _folioDataApi;

    public ReadingApiMediator(WebView webview){
        super(webview);

        // Unlike the library mediator, this one registers no authentication, library or settings
        // service.
        _services.put(_readingApi.getName(), _readingApi);
        _services.put(_transactionApi.getName(), _transactionApi);
        _services.put(_dialogApi.getName(), _dialogApi);
        _services.put(_deviceApi.getName(), _deviceApi);
        _services.put(_configurationApi.getName(), _configurationApi);
        _services.put(_analyticsApi.getName(), _analyticsApi);
        _services.put(_folioDataApi.getName(), _folioDataApi);
    }

    @Override
    protected String getJsApiReadyEventType() {
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "ReadingAPIActions";
    }

}
