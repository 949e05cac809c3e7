/*
 * Drives the JavaScript bridge of the library web page the way page script would, and checks the
 * scripts the app evaluates in reply. `setUp` builds a `LibraryActivity`, takes the
 * `JsApiMediator` registered on its library `WebView` and calls `ready()` so the services announce
 * themselves. `send` wraps a service path and its data into one bridge message. `lastScript` and
 * `detail` read back the JSON array the app passes to the page. Tests that need extra pages build
 * them with `page`, which only records each evaluated script, and filter those recordings with
 * `actions`. Shared singletons come from the application graph, so the tests set tracker and folio
 * state there and watch the pages react.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.HtmlLibraryTestApplication;
import ae.belvetix.dentaleconomicsarabia.LibraryActivity;
import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.ServerOperationsTest;
import ae.belvetix.dentaleconomicsarabia.library.settings.SettingsActivity;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.PublicationServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HtmlLibraryTestApplication.class)
public class JsBridgeTest {
    private LibraryActivity _activity;
    private WebView _webView;
    private JsApiMediator _bridge;

    @Before
    public void setUp() {
        _activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The library fragment's view is the `WebView` itself, so its shadow holds the registered
        // JavaScript interface and the last evaluated script.
        _webView = (WebView) _activity.getFragmentManager().findFragmentByTag("libraryFragmentTag").getView();
        _bridge = (JsApiMediator) shadowOf(_webView).getJavascriptInterface("_adobedps_native_bridge");
        // Without this call the services never announce themselves, and the first test would find
        // no ready event to read.
        _bridge.ready();
    }

    @Test
    public void readyEventCarriesTheInitJsonOfAllEightServices() throws Exception {
        assertTrue(lastScript().contains("'LibraryAPIReady'"));
        // Each element of the ready event's detail array is one service's init JSON, told apart by
        // its "path" key.
        JSONArray services = lastDetail();
        HashSet<String> paths = new HashSet<String>();
        for (int i = 0; i < services.length(); i++) {
            paths.add(services.getJSONObject(i).getString("path"));
        }
        // A set comparison ignores order, so the test only fixes which eight paths appear.
        assertEquals(new HashSet<String>(Arrays.asList("authenticationService", "libraryService", "transactionService",
                "dialogService", "deviceService", "configurationService", "analyticsService", "settingsService")), paths);
    }

    @Test
    public void canOpenUrlAnswersUnderItsCallbackAndAnEmptyUrlAnswersNothing() throws Exception {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registering a mail app for exactly this VIEW intent is what lets `canOpenURL` find a
        // handler and answer true.
        shadowOf(_activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b.c")), mailApp);

        send("configurationService", "{method:'canOpenURL', url:'mailto:a@b.c', callbackId:'7'}");
        JSONObject update = lastDetail().getJSONObject(0).getJSONObject("update");
        assertEquals("7", update.getString("callbackId"));
        assertTrue(update.getBoolean("urlCanBeOpened"));

        String answer = lastScript();
        send("configurationService", "{method:'canOpenURL', url:'', callbackId:'8'}");
        // `assertSame` compares references: the last script is still the same `String` object only
        // if the empty URL caused no new evaluation at all.
        assertSame(answer, lastScript());
    }

    @Test
    public void customEventsAreRecordedOnlyWhileUsageDataIsOn() {
        TrackerService tracker = MainApplication.getApplication().getApplicationGraph().get(TrackerService.class);
        // The camel-case event name shows up in the log as `CUSTOM_EVENT3`, with its variables
        // printed as a map, which the check further down matches on.
        String event = "{method:'trackCustomEvent', event:{analyticsEvent:'customEvent3', variables:{stackId:'s1'}}}";
        tracker.setTrackerEnabled(true);
        send("analyticsService", event);
        tracker.setTrackerEnabled(false);
        send("analyticsService", event);

        int recorded = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ANALYTICS")) {
            // Only log lines for this event with stackId s1 count, so other analytics output under
            // the tag does not disturb the total.
            recorded += item.msg.startsWith("track CUSTOM_EVENT3 {stackId=s1") ? 1 : 0;
        }
        // Exactly one match means the send made while tracking was on was logged and the send made
        // after switching it off was dropped.
        assertEquals(1, recorded);
    }

    @Test
    public void displaySignInOpensTheSignInDialogWhileSignedOut() {
        send("authenticationService", "{method:'displaySignIn'}");
        assertNotNull(_activity.getFragmentManager().findFragmentByTag("authDialog"));
    }

    @Test
    public void settingsScreenToggleSendsTheAnalyticsUpdate() throws Exception {
        // With tracking switched on first, the settings screen's usage-data box starts checked,
        // and one click is certain to turn it off.
        MainApplication.getApplication().getApplicationGraph().get(TrackerService.class).setTrackerEnabled(true);
        send("settingsService", "{method:'displaySettingsDialog'}");
        Intent intent = shadowOf(_activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The settings activity is built from the very intent the bridge started, so it sees the
        // same extras as it would on a device.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CheckBox toggle = (CheckBox) settings.findViewById(R.id.settings_usage_data);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // A string comparison also fixes key order and nesting, so any change to the message's
        // shape fails here.
        assertEquals("{\"update\":{\"analytics\":{\"update\":{\"isEnabled\":false}}},\"path\":\"settingsService\"}",
                lastDetail().getJSONObject(0).toString());
    }

    @Test
    public void eachPageGetsEachChangeOnceAndTheReadingPagesFollowTheCurrentFolioInOneShape() throws Exception {
        List<String> library = new ArrayList<String>(), tile = new ArrayList<String>(), overlay = new ArrayList<String>();
        JsApiMediator libraryPage = new LibraryApiMediator(page(library));
        libraryPage.ready();
        // Calling `ready()` twice checks that a page repeating its ready call still gets each
        // later change once: `settingsService` must appear a single time in the check that
        // follows.
        libraryPage.ready();
        MainApplication.getApplication().getApplicationGraph().get(TrackerService.class).setTrackerEnabled(true);
        assertEquals(1, actions(library, "settingsService").size());

        new ReadingApiMediator(page(tile)).ready();
        JsApiMediator overlayPage = new ReadingApiMediator(page(overlay));
        overlayPage.ready();
        overlayPage.ready();
        Folio folio = new Folio("f2", "Second", 1);
        // The folio becomes current before it is added to the library, so each reading page sees a
        // current-folio change and a library change for the same folio f2.
        MainApplication.getApplication().getApplicationGraph().get(FolioViewModel.class).setCurrentFolio(folio);
        MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).addFolios(new ModificationKey(), Arrays.asList(folio));
        for (List<String> page : Arrays.asList(tile, overlay)) {
            List<JSONObject> reading = actions(page, "readingService");
            // Each of the tile page (one `ready`) and the overlay page (two `ready` calls) must
            // hold exactly two reading updates, whatever the number of ready calls.
            assertEquals(2, reading.size());
            for (JSONObject update : reading) {
                assertEquals("f2", update.getJSONObject("currentFolio").getJSONObject("update").getString("id"));
            }
            List<JSONObject> folioData = actions(page, "folioDataService");
            assertEquals(2, folioData.size());
            assertEquals("f2", folioData.get(0).getString("id"));
        }
    }

    @Test
    public void thePageUpdatesTheLibraryAndDownloadsOpensAndArchivesAFolioSeeingEachChangeOnce() throws Exception {
        // Port 0 asks the stub server for a free port, and `getBaseUrl` then reports the one it
        // got.
        PublicationServer server = new PublicationServer(new File("stubs/content"), 0);
        server.start();
        // The server's URL goes into the static field from which `ServerOperationsTest`'s settings
        // override answers "Server/BaseUrl".
        ServerOperationsTest._baseUrl = server.getBaseUrl();
        LibraryModel library = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
        List<String> events = new ArrayList<String>();
        new LibraryApiMediator(page(events)).ready();
        try {
            send("libraryService", "{method:'updateLibrary'}");
            // An update is complete once both stub folios are present and no state-changing
            // operation is left; polling both avoids acting on a half-finished update.
            waitFor(() -> library.getFolios().size() == 2 && library.getCurrentStateChangingOperation() == null);
            send("libraryService", "{method:'downloadFolio', id:'sample-1'}");
            waitFor(() -> library.getFolios().get("sample-1").isViewable() && library.getRunningOperations().isEmpty());
            send("libraryService", "{method:'viewFolio', id:'sample-1'}");
            // `viewFolio` must start an activity whose "folioId" extra names the requested folio.
            assertEquals("sample-1", shadowOf(_activity).getNextStartedActivity().getStringExtra("folioId"));
            send("libraryService", "{method:'archiveFolio', id:'sample-1'}");
            waitFor(() -> !library.getFolios().get("sample-1").isInstalled() && library.getRunningOperations().isEmpty());
        } finally {
            // The server stops in `finally`, so a timed-out wait does not leave its port open for
            // later tests.
            server.stop();
        }
        String states = "";
        for (JSONObject update : actions(events, "libraryService")) {
            JSONObject folio = update.getJSONArray("folios").getJSONObject(0);
            states += folio.getString("id") + " " + folio.getString("title") + " " + folio.getInt("version") + " " + folio.getBoolean("isViewable") + ", ";
        }
        // Three library updates, each seen once: not viewable after the update, viewable after the
        // download, not viewable again after the archive.
        assertEquals("sample-1 Sample One 1 false, sample-1 Sample One 1 true, sample-1 Sample One 1 false, ", states);
    }

    @Test
    public void badMessagesAndUnknownMethodsOnlyLog() {
        String before = lastScript();
        int warnings = ShadowLog.getLogsForTag("JS_BRIDGE").size();
        // This is the raw bridge entry point, so the text reaches the parser unwrapped and cannot
        // be parsed as JSON.
        _bridge.send("not json");
        send("noSuchService", "{method:'x'}");
        send("configurationService", "{url:'mailto:a@b.c'}");
        send("configurationService", "{method:'canOpenURL', url:'mailto:a@b.c'}");
        send("configurationService", "{method:'openEverything'}");
        send("transactionService", "{method:'buy'}");
        send("libraryService", "{method:'readFolio', id:'f1'}");
        send("libraryService", "{method:'viewFolio', id:'none'}");
        assertSame(before, lastScript());
        // Each of the eight bad messages must add exactly one `JS_BRIDGE` log line, while the
        // `assertSame` above shows none of them evaluated a script.
        assertEquals(warnings + 8, ShadowLog.getLogsForTag("JS_BRIDGE").size());
    }

    private static WebView page(final List<String> scripts) {
        // The override records scripts instead of running them, so a page works without a real
        // browser engine.
        return new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
    }

    /**
     * @return the updates of the service among the page's action events.
     */
    private static List<JSONObject> actions(List<String> scripts, String path) throws Exception {
        List<JSONObject> updates = new ArrayList<JSONObject>();
        for (String script : scripts) {
            JSONObject message = detail(script).getJSONObject(0);
            // Only scripts naming `APIActions` carry service updates, and just the first element
            // of each detail array is examined.
            if (script.contains("APIActions'") && message.getString("path").equals(path)) {
                updates.add(message.getJSONObject("update"));
            }
        }
        return updates;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of running queued main-looper work and sleeping 10 ms, about five
        // seconds, before the assertion decides.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
        // One more idle runs callbacks posted just as the condition became true, so their scripts
        // are present before the test reads them.
        ShadowLooper.idleMainLooper();
    }

    private void send(String path, String data) {
        // The data goes in unquoted, so it must already be a JSON object literal; the single
        // quotes rely on the parser's lenient mode.
        _bridge.send("{path:'" + path + "', data:" + data + "}");
    }

    private String lastScript() {
        return shadowOf(_webView).getLastEvaluatedJavascript();
    }

    private JSONArray lastDetail() throws Exception {
        return detail(lastScript());
    }

    private static JSONArray detail(String script) throws Exception {
        // The array starts just after the 12-character marker "false,false," and ends before the
        // last ");window". The script must contain both markers to be parsed.
        return new JSONArray(script.substring(script.indexOf("false,false,") + 12, script.lastIndexOf(");window")));
    }

}
