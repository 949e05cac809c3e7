package com.adobe.dps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.dps.sdk.shims.SdkShim;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.PublicationServer;

/**
 * Another app's calls through the bound service, against the server stand-in; background work is
 * queued and run by the test, so operations are seen while they run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViewerSdkServiceTest.SdkApplication.class)
public class ViewerSdkServiceTest {

    static String _baseUrl;
    static final List<Runnable> _pending = new ArrayList<Runnable>();

    public static class SdkApplication extends MainApplication {
        @Override
        protected List<Object> getModules() {
            List<Object> modules = new ArrayList<Object>(super.getModules());
            modules.add(new SdkModule());
            return modules;
        }
    }

    @Module(overrides = true, library = true, complete = false, injects = LibraryModel.class)
    public static class SdkModule {
        @Provides @Singleton
        SettingsService provideSettingsService(Context context) {
            return new SettingsService(context) {
                @Override
                public String getString(String key) {
                    return key.equals("Server/BaseUrl") ? _baseUrl : super.getString(key);
                }
            };
        }

        @Provides @Singleton
        BackgroundExecutor provideExecutor() {
            return new BackgroundExecutor() {
                @Override
                public void execute(Runnable runnable) {
                    _pending.add(runnable);
                }
            };
        }
    }

    private PublicationServer _server;
    private ViewerSdkService.SdkBinder _binder;
    private final List<Bundle> _updates = new ArrayList<Bundle>();
    private final IBindingListener _listener = new IBindingListener() {
        public String getId() {
            return "listener";
        }

        public void onUpdate(Bundle update) {
            _updates.add(update);
        }
    };

    @Before
    public void bind() throws Exception {
        _pending.clear();
        _server = new PublicationServer(new File("stubs/content"), 0);
        _server.start();
        _baseUrl = _server.getBaseUrl();
        ViewerSdkService service = Robolectric.setupService(ViewerSdkService.class);
        _binder = (ViewerSdkService.SdkBinder) service.onBind(new Intent(service, ViewerSdkService.class));
    }

    @After
    public void stopServer() {
        _server.stop();
    }

    @Test
    public void globalActionsAnswer() {
        Bundle version = global("getViewerVersion", null).getBundle("RESULT");
        assertEquals("32.2.0", version.getInt("major") + "." + version.getInt("minor") + "." + version.getInt("revision"));
        assertFalse(global("isAuthenticated", null).getBoolean("SUCCESS"));
        Bundle args = new Bundle();
        args.putString("settingServiceProperties", "ForgotPasswordUrl");
        assertEquals("http://127.0.0.1:8765/forgot-password", global("settingService", args).getBundle("RESULT").getString("ForgotPasswordUrl"));
        assertFalse(global("noSuchAction", null).getBoolean("SUCCESS"));
    }

    @Test
    public void signInReportsItsStatesToABoundListenerAndSignOutWaitsForARunningUpdate() {
        assertEquals("[exception 1490 Wrong email or password., state FAILED]", signIn("wrong").toString());
        assertEquals("[state COMPLETED]", signIn("reader123").toString());
        assertTrue(global("isAuthenticated", null).getBoolean("SUCCESS"));

        global("updateLibrary", null);
        assertEquals("SignOut", global("signOut", null).getBundle("RESULT").getString("TYPE"));
        runPending();
        assertFalse(global("isAuthenticated", null).getBoolean("SUCCESS"));
    }

    @Test
    public void aDownloadPausesSuspendsAndResumesToTheEnd() {
        Bundle folio = updatedFolio();
        String download = shim("Folio").action(folio.getString("IPC_ID"), "download", null).getBundle("RESULT").getString("IPC_ID");
        shim("FolioDownload").bind(download, _listener);
        assertTrue(shim("FolioDownload").action(download, "pause", null).getBoolean("SUCCESS"));
        runPending();
        assertTrue(shim("FolioDownload").action(download, "resume", null).getBoolean("SUCCESS"));
        assertTrue(shim("FolioDownload").action(download, "suspend", null).getBoolean("SUCCESS"));
        runPending();
        assertFalse(results(shim("Folio").query(null)).get(0).getBoolean("isInstalled"));
        assertTrue(shim("FolioDownload").action(download, "resume", null).getBoolean("SUCCESS"));
        runPending();
        assertEquals("[PAUSED, RUNNING, SUSPENDED, RUNNING, COMPLETED]", states());
        assertTrue(results(shim("Folio").query(null)).get(0).getBoolean("isViewable"));
    }

    @Test
    public void updateLibraryIsListedWhileItRuns() {
        Bundle update = global("updateLibrary", null).getBundle("RESULT");
        assertEquals("LibraryUpdate", update.getString("TYPE"));
        assertEquals("[" + update.getString("IPC_ID") + "]", ipcIds(shim("Operation").query(null)));
        runPending();
        assertEquals("[]", ipcIds(shim("Operation").query(null)));
        assertEquals(2, results(shim("Folio").query(null)).size());
    }

    @Test
    public void aViewableFolioOpensAndAnInstalledOneArchives() {
        Bundle folio = updatedFolio();
        assertFalse(global("openFolio", folio).getBoolean("SUCCESS"));
        Bundle download = shim("Folio").action(folio.getString("IPC_ID"), "download", null).getBundle("RESULT");
        assertEquals("FolioDownload", download.getString("TYPE"));
        assertEquals("[" + download.getString("IPC_ID") + "]", ipcIds(shim("FolioDownload").query(null)));
        shim("FolioDownload").action(download.getString("IPC_ID"), "cancel", null);
        Folio installed = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).getFolios().get(folio.getString("id"));
        installed.setInstalled(new ModificationKey(), true);
        installed.setViewable(new ModificationKey(), true);

        assertTrue(global("openFolio", folio).getBoolean("SUCCESS"));
        Intent intent = shadowOf(_binder.getService()).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(folio.getString("id"), intent.getStringExtra("folioId"));

        global("updateLibrary", null);
        assertFalse(shim("Folio").action(folio.getString("IPC_ID"), "archive", null).getBoolean("SUCCESS"));
        runPending();
        Bundle archive = shim("Folio").action(folio.getString("IPC_ID"), "archive", null).getBundle("RESULT");
        assertEquals("[" + archive.getString("IPC_ID") + "]", ipcIds(shim("FolioArchive").query(null)));
        runPending();
        assertFalse(results(shim("Folio").query(null)).get(0).getBoolean("isInstalled"));
    }

    @Test
    public void shimRules() {
        assertFalse(shim("Folio").action("unknown", "download", null).getBoolean("SUCCESS"));
        assertFalse(shim("FolioDownload").action("unknown", "cancel", null).getBoolean("SUCCESS"));
        assertFalse(shim("SignIn").bind("unknown", _listener).getBoolean("SUCCESS"));
        Bundle folio = updatedFolio();
        assertFalse(shim("Folio").action(folio.getString("IPC_ID"), "archive", null).getBoolean("SUCCESS"));

        Bundle args = new Bundle();
        args.putString("USERNAME", "reader@example.com");
        args.putString("PASSWORD", "reader123");
        String ipcId = global("signIn", args).getBundle("RESULT").getString("IPC_ID");
        assertTrue(shim("SignIn").bind(ipcId, _listener).getBoolean("SUCCESS"));
        assertTrue(shim("SignIn").unbind(ipcId, _listener).getBoolean("SUCCESS"));
        assertFalse(shim("SignIn").unbind(ipcId, _listener).getBoolean("SUCCESS"));
        runPending();
        assertEquals(0, _updates.size());
    }

    private List<String> signIn(String password) {
        Bundle args = new Bundle();
        args.putString("USERNAME", "reader@example.com");
        args.putString("PASSWORD", password);
        Bundle signIn = global("signIn", args).getBundle("RESULT");
        assertEquals("SignIn", signIn.getString("TYPE"));
        shim("SignIn").bind(signIn.getString("IPC_ID"), _listener);
        _updates.clear();
        runPending();
        List<String> updates = new ArrayList<String>();
        for (Bundle update : _updates) {
            Object value = update.get("NEW_VALUE");
            updates.add(update.getString("PROPERTY_NAME") + " " + (value instanceof Bundle ? ((Bundle) value).getInt("code") + " " + ((Bundle) value).getString("userFacingError") : value));
        }
        return updates;
    }

    private String states() {
        List<String> states = new ArrayList<String>();
        for (Bundle update : _updates) {
            states.add(update.getString("NEW_VALUE"));
        }
        return states.toString();
    }

    private Bundle updatedFolio() {
        global("updateLibrary", null);
        runPending();
        return results(shim("Folio").query(null)).get(0);
    }

    private Bundle global(String action, Bundle args) {
        return shim("Global").action(null, action, args);
    }

    @SuppressWarnings("unchecked")
    private SdkShim<Object> shim(String name) {
        return (SdkShim<Object>) _binder.getShim(name);
    }

    private static ArrayList<Bundle> results(Bundle query) {
        assertTrue(query.getBoolean("SUCCESS"));
        return query.getParcelableArrayList("RESULTS");
    }

    private static String ipcIds(Bundle query) {
        List<String> ids = new ArrayList<String>();
        for (Bundle result : results(query)) {
            ids.add(result.getString("IPC_ID"));
        }
        return ids.toString();
    }

    private static void runPending() {
        while (!_pending.isEmpty()) {
            _pending.remove(0).run();
        }
    }
}
