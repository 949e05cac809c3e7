package ae.belvetix.dentaleconomicsarabia.content.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.belvetix.dentaleconomicsarabia.InAppBrowserActivity;
import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.content.overlays.web.WebOverlayView;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Dimension;
import ae.belvetix.dentaleconomicsarabia.foliomodel.HyperlinkOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.PdfAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.RasterAsset;
import ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A folio whose article holds one overlay of each kind, opened through FolioActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private Context _context;
	private Activity _activity;
	private View _root;

	@Before
	public void openArticle() throws Exception
	{
		_context = MainApplication.getAppContext();
		final File folio = _folder.newFolder("folio");
		final File article = new File(folio, "a1");
		article.mkdir();
		write(new File(folio, "Folio.xml"), "<Folio formatVersion='1.7' id='f1' version='1'><articles><Article id='a1' title='One'/></articles></Folio>");
		write(new File(article, "Folio.xml"), "<ArticleDescriptor formatVersion='1.7'><tiles><Tile><content><RasterAsset uri='page.png' size='320 600'/></content></Tile></tiles><overlays>"
			+ "<ImageOverlay id='image' portraitBounds='0 0 40 40'><portraitAsset><RasterAsset uri='up.png'/></portraitAsset></ImageOverlay>"
			+ "<HyperlinkOverlay id='link' portraitBounds='10 50 110 80' uri='https://example.com/in' openInApplication='true'/>"
			+ "<ButtonOverlay id='button' portraitBounds='0 100 40 120'><portraitNormalAsset><RasterAsset uri='up.png'/></portraitNormalAsset>"
			+ "<portraitDownAsset><RasterAsset uri='down.png'/></portraitDownAsset><bindings><OnEventOverlayBinding type='CLICK'><action>"
			+ "<OpenLinkAction uri='https://example.com/out' requestNavigationConfirmation='true'/></action></OnEventOverlayBinding></bindings></ButtonOverlay>"
			+ "<MultiStateOverlay id='states' portraitBounds='100 0 200 100' slideshowInterval='500' loop='true'><states>"
			+ "<State id='s1'><overlays><ImageOverlay id='child' portraitBounds='5 6 25 26'><portraitAsset><RasterAsset uri='up.png'/></portraitAsset></ImageOverlay></overlays></State>"
			+ "<State id='s2'/><State id='s3'/></states></MultiStateOverlay>"
			+ "<WebviewOverlay id='web' portraitBounds='0 150 100 250' url='page.html'/>"
			+ "<VideoOverlay id='video' portraitBounds='0 250 100 300' videoUri='clip.mp4'/>"
			+ "<ScrollableFrameOverlay id='frame' portraitBounds='0 300 50 350' contentUri='page.png'/>"
			+ "<ImageSequenceOverlay id='sequence' portraitBounds='0 350 100 400' imageUris='up.png down.png page.png up.png'/>"
			+ "<ImagePanOverlay id='pan' portraitBounds='0 400 50 450' imageUri='page.png'/>"
			+ "<AudioOverlay id='audio' portraitBounds='0 450 30 480' audioUri='sound.mp3' title='Song'/>"
			+ "</overlays></ArticleDescriptor>");
		ImageIO.write(new BufferedImage(320, 600, BufferedImage.TYPE_INT_RGB), "png", new File(article, "page.png"));
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(article, "up.png"));
		ImageIO.write(new BufferedImage(40, 21, BufferedImage.TYPE_INT_RGB), "png", new File(article, "down.png"));
		write(new File(article, "sound.mp3"), "ID3");
		final Intent intent = new Intent(_context, FolioActivity.class).putExtra("folio_dir", Uri.fromFile(folio));
		_activity = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
		_root = _activity.getWindow().getDecorView();
		waitFor(() -> overlay(AudioOverlayView.class, "audio") != null);
	}

	@Test
	public void eachOverlayIsShownAtItsBounds()
	{
		final StringBuilder kinds = new StringBuilder();
		for (View view : all(_root, new ArrayList<View>()))
		{
			kinds.append(view instanceof IOverlayView ? view.getClass().getSimpleName().replace("OverlayView", " ") : "");
		}
		assertEquals("Image Button Button MultiState Image Web Video ScrollableFrame ImageSequence ImagePan Audio ", kinds.toString());
		final FrameLayout.LayoutParams link = (FrameLayout.LayoutParams) overlay(ButtonOverlayView.class, "link").getLayoutParams();
		assertEquals(10, link.leftMargin);
		assertEquals(50, link.topMargin);
		assertEquals(100, link.width);
		assertEquals(View.VISIBLE, ((View) overlay(AudioOverlayView.class, "audio").getParent()).getVisibility());
		assertEquals("file://" + _folder.getRoot() + "/folio/a1/clip.mp4", shadowOf(find(overlay(VideoOverlayView.class, "video"), VideoView.class, null)).getVideoURIString());
		assertEquals("file://" + _folder.getRoot() + "/folio/a1/page.html", shadowOf(overlay(WebOverlayView.class, "web")).getLastLoadedUrl());
	}

	@Test
	public void linkOpensInAppBrowserAndButtonRunsItsBindingAfterConfirmation()
	{
		overlay(ButtonOverlayView.class, "link").performClick();
		assertEquals(0, clicksTracked("link"));
		final Intent browser = shadowOf(_activity).getNextStartedActivity();
		assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(Uri.parse("https://example.com/in"), browser.getData());

		final ButtonOverlayView button = overlay(ButtonOverlayView.class, "button");
		final StateListDrawable states = (StateListDrawable) button.getDrawable();
		button.setPressed(true);
		assertSame(states.getStateDrawable(0), states.getCurrent());
		button.setPressed(false);
		assertSame(states.getStateDrawable(1), states.getCurrent());

		final ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new android.content.pm.ActivityInfo();
		viewer.activityInfo.packageName = "browser";
		viewer.activityInfo.name = "Browser";
		final Uri out = Uri.parse("https://example.com/out");
		shadowOf(_context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, out), viewer);
		button.performClick();
		assertEquals(1, clicksTracked("button"));
		assertNull(shadowOf(MainApplication.getApplication()).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(out, shadowOf(MainApplication.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void multiStateChangesStateOnTapAndBySlideshow()
	{
		final MultiStateOverlayView states = overlay(MultiStateOverlayView.class, "states");
		final FrameLayout.LayoutParams child = (FrameLayout.LayoutParams) overlay(ImageOverlayView.class, "child").getLayoutParams();
		assertEquals(5, child.leftMargin);
		assertEquals(6, child.topMargin);
		states.performClick();
		assertEquals(1, states.getCurrentStateIndex());
		assertNull(overlay(ImageOverlayView.class, "child"));
		assertEquals(1, graph()._folioViewModel.getOverlayData("states"));
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(2, states.getCurrentStateIndex());
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(0, states.getCurrentStateIndex());
	}

	@Test
	public void audioPlaysWithItsNotificationPausesAndStopsWhenItsFolioIsArchived() throws Exception
	{
		final AudioOverlayView audio = overlay(AudioOverlayView.class, "audio");
		final Uri uri = Uri.fromFile(new File(_folder.getRoot(), "folio/a1/sound.mp3"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(_context, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final MediaPlaybackManager manager = graph()._mediaManager;
		final NotificationManager notifications = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		audio.performClick();
		waitFor(() -> manager.isPlaying(uri.toString()));
		assertTrue(manager.isPlaying(uri.toString()));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		audio.performClick();
		assertFalse(manager.isPlaying(uri.toString()));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		audio.performClick();
		assertTrue(manager.isPlaying(uri.toString()));
		manager.informOfArchive(graph()._folioViewModel.getCurrentFolio());
		assertNull(manager.getPlayer(uri.toString()));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void imageSequenceTurnsItsFramesAsItIsDragged()
	{
		final ImageSequenceOverlayView sequence = overlay(ImageSequenceOverlayView.class, "sequence");
		final long now = SystemClock.uptimeMillis();
		sequence.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		sequence.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + sequence.getWidth() / 2f, 5, 0));
		assertEquals(2, sequence.getFrame());
		sequence.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 - sequence.getWidth() / 4f, 5, 0));
		assertEquals(3, sequence.getFrame());
	}

	@Test
	public void factoryLayersImagesByAssetKindAndGivesNoViewWithoutAssetOrBounds()
	{
		final OverlayFactory factory = graph();
		final Article article = factory._folioViewModel.getCurrentFolio().getArticles().get(0);
		final ImageOverlay image = new ImageOverlay("i");
		image.portraitAsset = new PdfAsset(Uri.parse("file:///p.pdf"), new Dimension(10, 10));
		image.portraitPdfThumbnail = new RasterAsset(Uri.parse("file:///t.png"), null);
		image.contentDescriptionForAutomation = "Chart";
		final IOverlayView pdf = factory.contentForOverlay(_activity, article, image, factory._folioViewModel, Orientation.PORTRAIT);
		assertEquals(3, ((ViewGroup) pdf).getChildCount());
		assertEquals("Chart", pdf.getView().getContentDescription());
		image.portraitAsset = new RasterAsset(Uri.parse("file:///r.png"), null);
		assertEquals(2, ((ViewGroup) factory.contentForOverlay(_activity, article, image, factory._folioViewModel, Orientation.PORTRAIT)).getChildCount());
		image.portraitPdfThumbnail = null;
		assertTrue(factory.contentForOverlay(_activity, article, image, factory._folioViewModel, Orientation.PORTRAIT) instanceof ImageOverlayView);
		assertNull(factory.contentForOverlay(_activity, article, image, factory._folioViewModel, Orientation.LANDSCAPE));
		final HyperlinkOverlay link = new HyperlinkOverlay("l");
		link.portraitBounds = new Rect(0, 0, 10, 10);
		assertNull(factory.contentForOverlay(_activity, article, link, factory._folioViewModel, Orientation.LANDSCAPE));
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static long clicksTracked(String id)
	{
		return ShadowLog.getLogsForTag("ANALYTICS").stream().filter(log -> log.msg.contains(" " + id + " click")).count();
	}

	private static OverlayFactory graph()
	{
		return MainApplication.getApplication().getApplicationGraph().get(OverlayFactory.class);
	}

	private <T> T overlay(Class<T> type, String id)
	{
		return find(_root, type, id);
	}

	/**
	 * The first view of the type under root; with an id, the overlay view of that overlay.
	 */
	private static <T> T find(View root, Class<T> type, String id)
	{
		for (View view : all(root, new ArrayList<View>()))
		{
			if (type.isInstance(view) && (id == null || view instanceof IOverlayView && id.equals(((IOverlayView) view).getData().id)))
			{
				return type.cast(view);
			}
		}
		return null;
	}

	private static List<View> all(View view, List<View> into)
	{
		into.add(view);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				all(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	private static void write(File file, String text) throws Exception
	{
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write(text);
		}
	}
}
