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
import ae.belvetix.dentaleconomicsarabia.library.settings.SettingsActivity;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = HtmlLibraryTestApplication.class)
public class JsBridgeTest
{
	private LibraryActivity _activity;
	private WebView _webView;
	private JsApiMediator _bridge;

	@Before
	public void setUp()
	{
		_activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		_webView = (WebView) _activity.getFragmentManager().findFragmentByTag("libraryFragmentTag").getView();
		_bridge = (JsApiMediator) shadowOf(_webView).getJavascriptInterface("_adobedps_native_bridge");
		_bridge.ready();
	}

	@Test
	public void readyEventCarriesTheInitJsonOfAllEightServices() throws Exception
	{
		assertTrue(lastScript().contains("'LibraryAPIReady'"));
		JSONArray services = lastDetail();
		HashSet<String> paths = new HashSet<String>();
		for (int i = 0; i < services.length(); i++)
		{
			paths.add(services.getJSONObject(i).getString("path"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("authenticationService", "libraryService", "transactionService",
				"dialogService", "deviceService", "configurationService", "analyticsService", "settingsService")), paths);
	}

	@Test
	public void canOpenUrlAnswersUnderItsCallbackAndAnEmptyUrlAnswersNothing() throws Exception
	{
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "mail.app";
		mailApp.activityInfo.name = "mail.app.Compose";
		shadowOf(_activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b.c")), mailApp);

		send("configurationService", "{method:'canOpenURL', url:'mailto:a@b.c', callbackId:'7'}");
		JSONObject update = lastDetail().getJSONObject(0).getJSONObject("update");
		assertEquals("7", update.getString("callbackId"));
		assertTrue(update.getBoolean("urlCanBeOpened"));

		String answer = lastScript();
		send("configurationService", "{method:'canOpenURL', url:'', callbackId:'8'}");
		assertSame(answer, lastScript());
	}

	@Test
	public void customEventsAreRecordedOnlyWhileUsageDataIsOn()
	{
		TrackerService tracker = MainApplication.getApplication().getApplicationGraph().get(TrackerService.class);
		String event = "{method:'trackCustomEvent', event:{analyticsEvent:'customEvent3', variables:{stackId:'s1'}}}";
		tracker.setTrackerEnabled(true);
		send("analyticsService", event);
		tracker.setTrackerEnabled(false);
		send("analyticsService", event);

		int recorded = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ANALYTICS"))
		{
			recorded += item.msg.startsWith("track CUSTOM_EVENT3 {stackId=s1") ? 1 : 0;
		}
		assertEquals(1, recorded);
	}

	@Test
	public void displaySignInOpensTheSignInDialogWhileSignedOut()
	{
		send("authenticationService", "{method:'displaySignIn'}");
		assertNotNull(_activity.getFragmentManager().findFragmentByTag("authDialog"));
	}

	@Test
	public void settingsScreenToggleSendsTheAnalyticsUpdate() throws Exception
	{
		MainApplication.getApplication().getApplicationGraph().get(TrackerService.class).setTrackerEnabled(true);
		send("settingsService", "{method:'displaySettingsDialog'}");
		Intent intent = shadowOf(_activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		CheckBox toggle = (CheckBox) settings.findViewById(R.id.settings_usage_data);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals("{\"update\":{\"analytics\":{\"update\":{\"isEnabled\":false}}},\"path\":\"settingsService\"}",
				lastDetail().getJSONObject(0).toString());
	}

	@Test
	public void libraryChangesAreSentAsTheFolioList() throws Exception
	{
		LibraryModel library = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		library.addFolios(new ModificationKey(), Arrays.asList(new Folio("f1", "First", 3)));
		JSONObject message = lastDetail().getJSONObject(0);
		assertEquals("libraryService", message.getString("path"));
		JSONObject folio = message.getJSONObject("update").getJSONArray("folios").getJSONObject(0);
		assertEquals("f1 First 3 false", folio.getString("id") + " " + folio.getString("title") + " "
				+ folio.getInt("version") + " " + folio.getBoolean("isViewable"));
	}

	@Test
	public void readingBridgeSendsTheNewCurrentFolio() throws Exception
	{
		FolioViewModel folioViewModel = MainApplication.getApplication().getApplicationGraph().get(FolioViewModel.class);
		WebView page = new WebView(_activity);
		new ReadingApiMediator(page).ready();
		folioViewModel.setCurrentFolio(new Folio("f2", "Second", 1));
		String script = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(script.contains("'ReadingAPIActions'"));
		assertTrue(script.contains("[{\"path\":\"readingService\",\"update\":{\"currentFolio\":{\"id\":\"f2\""));
	}

	@Test
	public void badMessagesAndUnknownMethodsOnlyLog()
	{
		String before = lastScript();
		int warnings = ShadowLog.getLogsForTag("JS_BRIDGE").size();
		_bridge.send("not json");
		send("noSuchService", "{method:'x'}");
		send("configurationService", "{url:'mailto:a@b.c'}");
		send("configurationService", "{method:'canOpenURL', url:'mailto:a@b.c'}");
		send("configurationService", "{method:'openEverything'}");
		send("transactionService", "{method:'buy'}");
		assertSame(before, lastScript());
		assertEquals(warnings + 6, ShadowLog.getLogsForTag("JS_BRIDGE").size());
	}

	private void send(String path, String data)
	{
		_bridge.send("{path:'" + path + "', data:" + data + "}");
	}

	private String lastScript()
	{
		return shadowOf(_webView).getLastEvaluatedJavascript();
	}

	private JSONArray lastDetail() throws Exception
	{
		String script = lastScript();
		return new JSONArray(script.substring(script.indexOf("false,false,") + 12, script.lastIndexOf(");window")));
	}

}
