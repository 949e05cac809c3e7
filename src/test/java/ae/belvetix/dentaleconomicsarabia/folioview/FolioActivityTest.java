package ae.belvetix.dentaleconomicsarabia.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.LibraryActivity;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.content.AssetView;
import ae.belvetix.dentaleconomicsarabia.content.CrossfadeView;
import ae.belvetix.dentaleconomicsarabia.content.HtmlAssetView;
import ae.belvetix.dentaleconomicsarabia.folioview.view.FolioDrawerLayout;
import ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator;
import ae.belvetix.dentaleconomicsarabia.library.FolioOpenController;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The reader as the app opens it (FolioOpenController's intent), on folios written to a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest
{
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4z8AARwzIHABvqgf5gNwAKAAAAABJRU5ErkJggg==";
	private static final String RASTER = "<content><RasterAsset uri='page.png' size='4 2'/></content>";

	private LibraryActivity _library;
	private FolioActivity _activity;

	/**
	 * A folio folder with one article (a0, a1, ...) per Tile's inner XML.
	 */
	private static File writeFolio(String attributes, String... tiles) throws IOException
	{
		final File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "folio" + SystemClock.uptimeMillis());
		String articles = "";
		for (int i = 0; i < tiles.length; i++)
		{
			articles += "<Article id='a" + i + "' title='Title " + i + "'/>";
			write(new File(root, "a" + i + "/Folio.xml"), "<ArticleDescriptor formatVersion='1.7'><tiles><Tile>" + tiles[i]
					+ "</Tile></tiles></ArticleDescriptor>");
			write(new File(root, "a" + i + "/page.png"), new String(Base64.decode(PNG, 0), "ISO-8859-1"));
			write(new File(root, "a" + i + "/page.pdf"), "%PDF");
		}
		write(new File(root, "Folio.xml"), "<Folio formatVersion='1.7' id='" + root.getName() + "' title='F' " + attributes
				+ "><articles>" + articles + "</articles></Folio>");
		return root;
	}

	private static void write(File file, String data) throws IOException
	{
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(data.getBytes("ISO-8859-1"));
		}
	}

	private void open(File folder, Folio folio)
	{
		_library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		if (folio == null)
		{
			new FolioOpenController().openFolio(folder);
		}
		else
		{
			new FolioOpenController().openFolio(folio);
		}
		_activity = Robolectric.buildActivity(FolioActivity.class, shadowOf(_library).getNextStartedActivity()).setup().get();
	}

	private static void await(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 300 && !condition.call(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.call());
	}

	private FolioDrawerLayout root()
	{
		return (FolioDrawerLayout)((ViewGroup)_activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Waits for the page of the article to show, and returns its first tile.
	 */
	private View shownTile(final int index) throws Exception
	{
		final ViewGroup container = (ViewGroup)root().getContentView();
		await(() -> _activity._navigationController.getCurrentArticleIndex() == index && container.getChildCount() == 1
				&& container.getChildAt(0).getVisibility() == View.VISIBLE);
		return ((ViewGroup)container.getChildAt(0)).getChildAt(0);
	}

	private void tap()
	{
		final long now = SystemClock.uptimeMillis();
		_activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		_activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void opensAFolderFolioOnItsFirstRasterTileWithTocBackHudAndHome() throws Exception
	{
		open(writeFolio("", RASTER, RASTER), null);
		final AssetView foreground = (AssetView)((CrossfadeView)shownTile(0)).getChildAt(0);
		assertTrue(foreground.getDrawable() != null);

		final ListView toc = (ListView)root().getChildAt(1);
		assertEquals("Title 1", toc.getAdapter().getItem(1));
		_activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertTrue(root().isDrawerOpen(Gravity.LEFT));
		_activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertFalse(root().isDrawerOpen(Gravity.LEFT));

		final Menu menu = new RoboMenu(_activity);
		_activity.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.actionbar_menu_back).isVisible());
		shadowOf(toc).performItemClick(1);
		shownTile(1);
		assertTrue(menu.findItem(R.id.actionbar_menu_back).isVisible());
		shadowOf(_activity).clickMenuItem(R.id.actionbar_menu_back);
		shownTile(0);
		assertFalse(menu.findItem(R.id.actionbar_menu_back).isVisible());

		// Robolectric keeps no focus of its own: the focused view is the reader's root.
		shadowOf(_activity).setCurrentFocus(root());
		tap();
		assertTrue(_activity.getActionBar().isShowing());
		tap();
		assertFalse(_activity.getActionBar().isShowing());

		shadowOf(_activity).clickMenuItem(android.R.id.home);
		assertEquals(LibraryActivity.class.getName(), shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void aRightBoundLibraryFolioOpensOnItsLastArticleAndPausePersistsThePosition() throws Exception
	{
		final File folder = writeFolio("rightBinding='true'", RASTER, RASTER, RASTER);
		final FolioActivity injected = Robolectric.buildActivity(FolioActivity.class).get();
		final Folio folio = injected._folioXmlReader.readTopLevelFolioXml(new FileInputStream(new File(folder, "Folio.xml")), Uri.fromFile(folder));
		folio.setViewable(new ModificationKey(), true);
		final LibraryModel library = injected._libraryModel;
		library.addFolios(new ModificationKey(), Collections.singletonList(folio));
		open(null, folio);
		shownTile(2);

		shadowOf((ListView)root().getChildAt(1)).performItemClick(0);
		shownTile(0);
		_activity.onPause();
		await(() -> Folio.getDao().queryForId(folio.getLocalStorageId()) != null
				&& Folio.getDao().queryForId(folio.getLocalStorageId()).getScrollPosition().getFocusIndex() == 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void aPortraitFolioOnALandscapeDeviceAsksForRotationAndBuildsNoViews() throws Exception
	{
		open(writeFolio("supportedOrientations='PORTRAIT_ONLY'", RASTER), null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, _activity.getRequestedOrientation());
		assertEquals(0, ((ViewGroup)_activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void aBrokenArticleToastsAndFinishes() throws Exception
	{
		open(writeFolio("", "<content><RasterAsset"), null);
		await(() -> _activity.isFinishing());
		assertEquals(_activity.getString(0x7f090053), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPdfTileCrossfadesToThePlaceholderPageAndAnHtmlTileLoadsWithTheBridge() throws Exception
	{
		open(writeFolio("", "<content><PdfAsset uri='page.pdf' size='8 4'/></content><browseThumbnail><RasterAsset uri='page.png'/></browseThumbnail>",
				"<content><HtmlAsset uri='index.html'/></content>"), null);
		final CrossfadeView crossfade = (CrossfadeView)shownTile(0);
		assertEquals(3, crossfade.getChildCount());
		await(() -> ((AssetView)crossfade.getChildAt(2)).getDrawable() != null);
		assertEquals(8, ((AssetView)crossfade.getChildAt(1)).getDrawable().getIntrinsicWidth());
		assertEquals(16, ((AssetView)crossfade.getChildAt(2)).getDrawable().getIntrinsicWidth());

		_activity._navigationController.goToArticle(1, false);
		ShadowLooper.idleMainLooper();
		final HtmlAssetView html = (HtmlAssetView)((ViewGroup)((ViewGroup)root().getContentView()).getChildAt(0)).getChildAt(0);
		assertTrue(shadowOf(html).getLastLoadedUrl().endsWith("/a1/index.html"));
		assertTrue(shadowOf(html).getJavascriptInterface("_adobedps_native_bridge") instanceof ReadingApiMediator);
	}
}
