/*
 * Opens folios in FolioActivity under Robolectric and checks how they are read, navigated,
 * persisted and closed. folio writes a folio folder whose articles each hold one tile built from a
 * given XML fragment. intentFor passes the folio through LibraryActivity and FolioOpenController
 * and takes the intent the library would start, which open then uses to launch FolioActivity.
 * shownTile and await poll while running the main looper, because tiles load asynchronously. Some
 * tests build an unstarted FolioActivity only to reach its injected members.
 */
package ae.belvetix.dentaleconomicsarabia.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.LibraryActivity;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.content.AssetView;
import ae.belvetix.dentaleconomicsarabia.content.CrossfadeView;
import ae.belvetix.dentaleconomicsarabia.folioview.view.FolioDrawerLayout;
import ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator;
import ae.belvetix.dentaleconomicsarabia.library.FolioOpenController;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest
{
	private static final String RASTER = "<content><RasterAsset uri='p.png'/></content>";

	private FolioActivity _activity;

	private static File folio(String attributes, String... tiles) throws Exception
	{
		// The folder name, "f" plus the uptime, also becomes the folio id.
		final File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f" + SystemClock.uptimeMillis());
		String articles = "";
		for (int i = 0; i < tiles.length; i++)
		{
			// Article i gets id a<i>, title T<i> and its own folder. That folder holds a
			// descriptor with the given tile, a one-byte p.pdf and a 4×2 p.png, so every tile
			// fragment can refer to either file.
			articles += "<Article id='a" + i + "' title='T" + i + "'/>";
			final File article = new File(root, "a" + i);
			article.mkdirs();
			Files.write(new File(article, "Folio.xml").toPath(), ("<ArticleDescriptor formatVersion='1.7'><tiles><Tile>" + tiles[i] + "</Tile></tiles></ArticleDescriptor>").getBytes());
			Files.write(new File(article, "p.pdf").toPath(), new byte[1]);
			Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(article, "p.png")));
		}
		Files.write(new File(root, "Folio.xml").toPath(), ("<Folio formatVersion='1.7' id='" + root.getName() + "' " + attributes + "><articles>" + articles + "</articles></Folio>").getBytes());
		return root;
	}

	private static Intent intentFor(Object folio) throws Exception
	{
		final LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		// A File is opened straight from its folder. A Folio is first added to the library model
		// and then opened as a library folio.
		if (folio instanceof File)
		{
			new FolioOpenController().openFolio((File)folio);
		}
		else
		{
			// The library screen's update drops the folios that the server (if one is up) does not list.
			final LibraryModel model = Robolectric.buildActivity(FolioActivity.class).get()._libraryModel;
			await(() -> model.getCurrentStateChangingOperation() == null);
			model.addFolios(new ModificationKey(), Collections.singletonList((Folio)folio));
			new FolioOpenController().openFolio((Folio)folio);
		}
		// Returns the intent the library activity would have started to open the folio.
		return shadowOf(library).getNextStartedActivity();
	}

	private void open(Object folio) throws Exception
	{
		_activity = Robolectric.buildActivity(FolioActivity.class, intentFor(folio)).setup().get();
	}

	private static void await(Callable<Boolean> condition) throws Exception
	{
		// Polls up to 300 times with a 10 ms sleep and a main-looper run each round, about 3 s. It
		// then asserts once more so a timeout fails the test.
		for (int i = 0; i < 300 && !condition.call(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.call());
	}

	private FolioDrawerLayout root()
	{
		// The activity's layout root, a FolioDrawerLayout, is the first child of the content
		// frame.
		return (FolioDrawerLayout)((ViewGroup)_activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private View shownTile(final int index) throws Exception
	{
		final ViewGroup pages = (ViewGroup)root().getContentView();
		// Waits until the navigation is at the given article and the pages container holds exactly
		// one visible page. It returns that page's first child, the tile view.
		await(() -> _activity._navigationController.getCurrentArticleIndex() == index && pages.getChildCount() == 1
				&& pages.getChildAt(0).getVisibility() == View.VISIBLE);
		return ((ViewGroup)pages.getChildAt(0)).getChildAt(0);
	}

	private void tap()
	{
		_activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		_activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// A down and an up at (50, 50), 50 ms apart. The looper then advances 400 ms so that
		// delayed tap handling runs.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	@Test
	public void readsAFolderFolioWithItsTilesTocBackNavigationHudAndHome() throws Exception
	{
		// Four articles: a raster tile, a PDF with a raster browse thumbnail, an HTML page, and a
		// PDF without a thumbnail.
		open(folio("", RASTER, "<content><PdfAsset uri='p.pdf' size='8 4'/></content><browseThumbnail><RasterAsset uri='p.png'/></browseThumbnail>",
				"<content><HtmlAsset uri='index.html'/></content>", "<content><PdfAsset uri='p.pdf' size='8 4'/></content>"));
		assertTrue(((AssetView)((CrossfadeView)shownTile(0)).getChildAt(0)).getDrawable() != null);

		final ListView toc = (ListView)root().getChildAt(1);
		// The table of contents is the root's second child and lists article titles, so item 1 is
		// "T1". The menu key toggles it between visible and gone.
		assertEquals("T1", toc.getAdapter().getItem(1));
		_activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertEquals(View.VISIBLE, toc.getVisibility());
		_activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertEquals(View.GONE, toc.getVisibility());

		// The options menu is built into a RoboMenu so the visibility of its back item can be
		// checked.
		final RoboMenu menu = new RoboMenu(_activity);
		_activity.onCreateOptionsMenu(menu);
		shadowOf(toc).performItemClick(1);
		final CrossfadeView pdf = (CrossfadeView)shownTile(1);
		assertTrue(menu.findItem(R.id.actionbar_menu_back).isVisible());
		await(() -> ((AssetView)pdf.getChildAt(1)).getDrawable() != null && ((AssetView)pdf.getChildAt(2)).getDrawable() != null);
		// The PDF tile layers AssetViews. Child 1 has the declared width, 8 for size '8 4', and
		// child 2 twice that, 16.
		assertEquals(8, ((AssetView)pdf.getChildAt(1)).getDrawable().getIntrinsicWidth());
		assertEquals(16, ((AssetView)pdf.getChildAt(2)).getDrawable().getIntrinsicWidth());
		// Back returns to article 0 and hides the back item again.
		shadowOf(_activity).clickMenuItem(R.id.actionbar_menu_back);
		shownTile(0);
		assertFalse(menu.findItem(R.id.actionbar_menu_back).isVisible());

		// Robolectric's activity answers the focus it is given; on a device the root holds it.
		shadowOf(_activity).setCurrentFocus(root());
		// While the root has focus, taps alternate the action bar between shown, hidden and shown.
		tap();
		assertTrue(_activity.getActionBar().isShowing());
		tap();
		assertFalse(_activity.getActionBar().isShowing());
		tap();
		assertTrue(_activity.getActionBar().isShowing());
		shadowOf(_activity).setCurrentFocus(null);
		// With focus cleared, the next tap leaves the action bar hidden.
		tap();
		assertFalse(_activity.getActionBar().isShowing());

		_activity._navigationController.goToArticle(3, false);
		final CrossfadeView bare = (CrossfadeView)shownTile(3);
		// A PDF tile without a thumbnail draws its PDF in child 0.
		await(() -> ((AssetView)bare.getChildAt(0)).getDrawable() != null);

		_activity._navigationController.goToArticle(2, false);
		final WebView html = (WebView)((ViewGroup)((ViewGroup)root().getContentView()).getChildAt(0)).getChildAt(0);
		assertTrue(shadowOf(html).getLastLoadedUrl().endsWith("/a2/index.html"));
		// The HTML tile is a WebView loading index.html from the article's folder, with a
		// ReadingApiMediator registered as its JavaScript interface.
		assertTrue(shadowOf(html).getJavascriptInterface("_adobedps_native_bridge") instanceof ReadingApiMediator);

		shadowOf(_activity).clickMenuItem(android.R.id.home);
		assertEquals(LibraryActivity.class.getName(), shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
		// Home starts LibraryActivity and finishes this activity.
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void aRightBoundLibraryFolioOpensOnItsLastArticlePausePersistsThePositionAndLosingItsVolumeFinishes() throws Exception
	{
		// A right-bound folio with three raster articles.
		final File folder = folio("rightBinding='true'", RASTER, RASTER, RASTER);
		final FolioActivity injected = Robolectric.buildActivity(FolioActivity.class).get();
		// The folio is read with the activity's own injected reader, then marked viewable and tied
		// to volume "card" before it is added to the library.
		final Folio folio = injected._folioXmlReader.readTopLevelFolioXml(new FileInputStream(new File(folder, "Folio.xml")), Uri.fromFile(folder));
		folio.setViewable(new ModificationKey(), true);
		folio.setVolumeId(new ModificationKey(), "card");
		open(folio);
		// Because of right binding, the folio opens on its last article, index 2.
		shownTile(2);

		_activity._navigationController.goToArticle(0, true);
		_activity.onPause();
		// Pausing after moving to article 0 stores focusIndex 0 for the folio; exactly one stored
		// row must have it.
		await(() -> Folio.getDao().queryForEq("focusIndex", 0).size() == 1);

		// The unmount broadcast names a mount path that ends in the folio's volume id, and the
		// activity finishes.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/card")));
		ShadowLooper.idleMainLooper();
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void aBrokenArticleToastsReportsAClientEventAndFinishesAndAPortraitFolioOnALandscapeDeviceAsksForRotation() throws Exception
	{
		// The tile XML is cut off, so reading the article fails.
		open(folio("", "<content><RasterAsset"));
		await(() -> _activity.isFinishing());
		assertEquals(_activity.getString(R.string.folio_cannot_be_opened), ShadowToast.getTextOfLatestToast());
		// The failure shows the cannot-open toast and logs a VIEWER_ARTICLE_ERROR client event of
		// type XML_PARSE.
		assertTrue(ShadowLog.getLogsForTag("ANALYTICS").stream().anyMatch(log -> log.msg.startsWith("client event VIEWER_ARTICLE_ERROR: errorType=XML_PARSE")));

		RuntimeEnvironment.setQualifiers("+land");
		// Only created: Robolectric never turns the device, so a resumed one recreates itself forever.
		_activity = Robolectric.buildActivity(FolioActivity.class, intentFor(folio("supportedOrientations='PORTRAIT_ONLY'", RASTER))).create().get();
		// A portrait-only folio on a landscape device asks for portrait orientation and builds no
		// content view yet.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, _activity.getRequestedOrientation());
		assertEquals(0, ((ViewGroup)_activity.findViewById(android.R.id.content)).getChildCount());
	}
}
