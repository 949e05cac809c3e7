package ae.belvetix.dentaleconomicsarabia.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.LibraryActivity;
import ae.belvetix.dentaleconomicsarabia.content.AssetView;
import ae.belvetix.dentaleconomicsarabia.content.CrossfadeView;
import ae.belvetix.dentaleconomicsarabia.content.HtmlAssetView;
import ae.belvetix.dentaleconomicsarabia.folioview.view.FolioDrawerLayout;
import ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator;
import ae.belvetix.dentaleconomicsarabia.library.FolioOpenController;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The reader as the app opens it: FolioOpenController's intent, FolioActivity, its page, TOC, HUD and navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest
{
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4z8AARwzIHABvqgf5gNwAKAAAAABJRU5ErkJggg==";

	static File writeFolio(String attributes, String... tiles) throws IOException
	{
		final File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "folio" + SystemClock.uptimeMillis());
		final StringBuilder articles = new StringBuilder();
		for (int i = 0; i < tiles.length; i++)
		{
			articles.append("<Article id='a").append(i).append("' title='Title ").append(i).append("'/>");
			write(new File(root, "a" + i + "/Folio.xml"), ("<ArticleDescriptor formatVersion='1.7'><tiles><Tile><content>" + tiles[i]
					+ "</content></Tile></tiles></ArticleDescriptor>").getBytes());
			write(new File(root, "a" + i + "/page.png"), Base64.decode(PNG, 0));
		}
		write(new File(root, "Folio.xml"), ("<Folio formatVersion='1.7' id='f' title='F' " + attributes + "><articles>" + articles
				+ "</articles></Folio>").getBytes());
		return root;
	}

	private static void write(File file, byte[] data) throws IOException
	{
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(data);
		}
	}

	static ActivityController<FolioActivity> open(File folio)
	{
		final LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		new FolioOpenController().openFolio(folio);
		final Intent intent = shadowOf(library).getNextStartedActivity();
		return Robolectric.buildActivity(FolioActivity.class, intent).setup();
	}

	static void await(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 500 && !condition.call(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.call());
	}

	private static ViewGroup page(FolioActivity activity)
	{
		final ViewGroup container = (ViewGroup)((FolioDrawerLayout)activity.findViewById(android.R.id.content).getRootView()
				.findViewById(android.R.id.content)).getChildAt(0);
		return container;
	}

	@Test
	public void opensAFolioFolderAndShowsItsFirstRasterTile() throws Exception
	{
		final FolioActivity activity = open(writeFolio("", "<RasterAsset uri='page.png' size='4 2'/>", "<RasterAsset uri='page.png'/>")).get();
		System.out.println(activity.getWindow().getDecorView());
	}
}
