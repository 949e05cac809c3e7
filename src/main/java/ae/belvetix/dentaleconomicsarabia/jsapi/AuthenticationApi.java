/*
 * Keeps the page informed of the user's sign-in state and lets it ask for the sign-in screen.
 * getInitJson reports the current state under the service name. onActivate subscribes to the
 * provider's authentication signal and, when the provider is an EntitlementService, to its token
 * signal, then returns the base activation result. Each dispatch pushes an update through
 * sendUpdate. getUpdateJson builds every update: it always includes a token, and it adds the state
 * and user name only when a state is given.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.LibraryActivity;
import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.entitlement.EntitlementService;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService {

    // private members
    private AuthenticationProvider _authenticationProvider;
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;
    private Signal.Handler<String> _tokenChangedHandler = null;

    // -----------------------> constructor
    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider) {
        _authenticationProvider = authenticationProvider;
    }

    // -----------------------> implements service
    @Override
    public String getName() {
        return "authenticationService";
    }

    // -----------------------> overrides: jsApiService
    @Override
    public JSONObject onActivate() {
        // auth state
        _authenticationChangedHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isAuthenticated) {
                try {
                    // The null path leaves the path key out, because JSONObject.put with a null
                    // value removes the key. The authenticated state comes straight from the
                    // signal.
                    sendUpdate(getUpdateJson(null, isAuthenticated));
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        // token changes
        // NOTE: token is only provided by EntitlementService
        if (_authenticationProvider instanceof EntitlementService) {
            _tokenChangedHandler = new Signal.Handler<String>() {
                @Override
                public void onDispatch(String entitlementToken) {
                    try {
                        // The dispatched token is not used. The current token is read from the
                        // service again and sent without isUserAuthenticated or userName.
                        sendUpdate(getTokenUpdateJson(null));
                    } catch (JSONException e) {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
        }

        // return json object
        return super.onActivate();
    }

    // -----------------------> overrides: jsApiService
    @Override
    protected JSONObject getInitJson() {
        JSONObject initJson = null;
            try {
                boolean isUserAuthenticated = _authenticationProvider.isAuthenticated();
                // The init object reuses the update format, with the service name as its path and
                // the provider's current state.
                initJson = getUpdateJson(getName(), isUserAuthenticated);
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        return initJson;
    }

    // -----------------------> overrides: jsApiService
    @Override
    protected void call(JsApiAction action) {
        try {
            String method = action.data.getString("method");
            // displaySignIn is the only method handled, and any other name is ignored without a
            // log, unlike the analytics and configuration services.
            if (method.equals("displaySignIn")) {
                // A user who is already signed in gets nothing. Otherwise the sign-in screen opens
                // only when the current activity is a LibraryActivity, and showAuthentication runs
                // on that activity's UI thread.
                if (!_authenticationProvider.isAuthenticated()) {
                    Activity activity = MainApplication.getCurrentActivity();
                    if (activity instanceof LibraryActivity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((LibraryActivity)activity).showAuthentication();
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            // method was not found
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    // -----------------------> helper
    private JSONObject getTokenUpdateJson(String path) throws JSONException {
        // A null state makes getUpdateJson leave out isUserAuthenticated and userName, so only the
        // token is sent.
        return getUpdateJson(path, null);
    }

    // -----------------------> helper
    private JSONObject getUpdateJson(String path, Boolean isAuthenticated) throws JSONException {
        JSONObject ret = new JSONObject();
        JSONObject update = new JSONObject();

        String token = null;
        String userName = null;
        // Only an EntitlementService supplies a token and user name. With any other provider both
        // stay null and are sent as empty strings.
        if (_authenticationProvider instanceof EntitlementService) {
            EntitlementService entitlementService = (EntitlementService)_authenticationProvider;
            token = entitlementService.getToken();
            userName = entitlementService.getUserName();
        }

        // Example: a null path, state true and a provider that is not an EntitlementService give
        // {"update":{"isUserAuthenticated":true,"userName":"","token":""}}, with no path key.
        ret.put("path", path);
        if (isAuthenticated != null) {
            update.put("isUserAuthenticated", isAuthenticated);
            update.put("userName", (userName == null ? "" : userName));
        }
        update.put("token", (token == null ? "" : token));
        ret.put("update", update);
        return ret;
    }
}
