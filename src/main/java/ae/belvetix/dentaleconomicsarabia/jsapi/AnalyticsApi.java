/*
 * Forwards analytics calls from JavaScript to TrackerService. Each call action carries a method
 * name and an event object whose variables object supplies the tracked fields. trackPurchaseStart
 * and trackPurchaseComplete record a folio purchase event, and trackCustomEvent first maps the
 * event's analyticsEvent name to one of ten custom event types. getInitJson gives the page only
 * the service path. A missing method, event or variables key ends the call with a logged warning,
 * while a missing variable is passed on as an empty string.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.analytics.PurchaseType;
import ae.belvetix.dentaleconomicsarabia.analytics.TrackEventType;
import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scoped as one shared instance, which matches the singleton flag passed in its binding.
 */
@Singleton
public class AnalyticsApi extends JsApiService {

    // private members
    TrackerService _trackerService;

    // -----------------------> constructor
    @Inject
    AnalyticsApi(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    // -----------------------> implements service
    @Override
    public String getName() {
        // This name is also the path put into the init object, so changing it changes what the
        // page receives.
        return "analyticsService";
    }

    // -----------------------> overrides: jsApiService
    @Override
    protected JSONObject getInitJson() {
        JSONObject initJson = null;
        try {
            initJson = new JSONObject();
            initJson.put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // A JSON failure is logged and yields null instead of a partial init object.
            initJson = null;
        }
        return initJson;
    }

    // -----------------------> overrides: jsApiService
    @Override
    protected void call(JsApiAction action) {
        try {
            // getString throws when the key is absent, and the catch below then logs the failure
            // without tracking anything.
            String method = action.data.getString("method");
            // event and variables are read before the method name is checked, so a call with an
            // unknown method and no event logs the missing-key warning rather than the
            // unsupported-method one.
            JSONObject event = action.data.getJSONObject("event");
            JSONObject variables = event.getJSONObject("variables");

            if (method.equals("trackPurchaseStart")) {
                // The argument order must follow trackFolioPurchaseExtra. The start event passes
                // an empty string in the fourth and sixth positions and null in the seventh and
                // eighth.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        "",
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10"));
            } else if (method.equals("trackPurchaseComplete")) {
                // Same call as the start event, except for the event type and for purchasePrice
                // filling the sixth position.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        variables.optString("purchasePrice"),
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10"));
            } else if (method.equals("trackCustomEvent")) {
                // The event name is read from the event object, not from variables. optString
                // yields an empty string when the key is missing, and that string matches no
                // custom event name.
                TrackEventType trackEventType = getCustomEventType(event.optString("analyticsEvent"));
                // An unknown or missing event name is dropped without any log entry.
                if (trackEventType != null) {
                    // Unlike the purchase calls, trackCustom takes no purchase type and no fixed
                    // empty or null slots, only the variables in this order.
                    _trackerService.trackCustom(trackEventType,
                            variables.optString("productId"),
                            variables.optString("folioManifestId"),
                            variables.optString("purchasePrice"),
                            variables.optString("screenId"),
                            variables.optString("stackId"),
                            variables.optString("stackTitle"),
                            variables.optString("customVariable1"),
                            variables.optString("customVariable2"),
                            variables.optString("customVariable3"),
                            variables.optString("customVariable4"),
                            variables.optString("customVariable5"),
                            variables.optString("customVariable6"),
                            variables.optString("customVariable7"),
                            variables.optString("customVariable8"),
                            variables.optString("customVariable9"),
                            variables.optString("customVariable10"));
                }
            } else {
                // Reached only after event and variables were parsed successfully.
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }

        } catch (JSONException e) {
            // The exception is logged and swallowed, so the page gets no error back.
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }


    }

    // -----------------------> private helpers: event
    private TrackEventType getCustomEventType(String eventName) {
        // Exact, case-sensitive matching: "customEvent3" gives CUSTOM_EVENT3, while
        // "customEvent11" or "CustomEvent3" gives null.
        TrackEventType trackEventType = null;
        if (eventName != null) {
            if(eventName.equals("customEvent1")) {
                trackEventType = TrackEventType.CUSTOM_EVENT1;
            } else if(eventName.equals("customEvent2")) {
                trackEventType = TrackEventType.CUSTOM_EVENT2;
            } else if(eventName.equals("customEvent3")) {
                trackEventType = TrackEventType.CUSTOM_EVENT3;
            } else if(eventName.equals("customEvent4")) {
                trackEventType = TrackEventType.CUSTOM_EVENT4;
            } else if(eventName.equals("customEvent5")) {
                trackEventType = TrackEventType.CUSTOM_EVENT5;
            } else if(eventName.equals("customEvent6")) {
                trackEventType = TrackEventType.CUSTOM_EVENT6;
            } else if(eventName.equals("customEvent7")) {
                trackEventType = TrackEventType.CUSTOM_EVENT7;
            } else if(eventName.equals("customEvent8")) {
                trackEventType = TrackEventType.CUSTOM_EVENT8;
            } else if(eventName.equals("customEvent9")) {
                trackEventType = TrackEventType.CUSTOM_EVENT9;
            } else if(eventName.equals("customEvent10")) {
                trackEventType = TrackEventType.CUSTOM_EVENT10;
            }
        }
        return trackEventType;
    }
}
