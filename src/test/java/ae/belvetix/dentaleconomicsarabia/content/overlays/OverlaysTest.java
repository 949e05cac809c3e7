/*
 * Opens a one-article folio through FolioActivity. The article's descriptor holds one overlay of
 * each kind, and the tests check how each one is laid out and behaves. openArticle writes the
 * folio into a temporary folder, launches the activity with its folder as the "folio_dir" extra,
 * and waits until the overlay views exist. The tests find views by overlay id with find, which
 * walks the view tree depth first through all. They read shared state through the OverlayFactory
 * taken from the application graph: its folio view model holds each multi-state overlay's state
 * index, and its media manager holds the audio players.
 */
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
import ae.belvetix.dentaleconomicsarabia.foliomodel.*;
import ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A folio whose article holds one overlay of each kind, opened through FolioActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest
{
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private File _article;
    private ActivityController<FolioActivity> _controller;
    private Activity _activity;
    private OverlayFactory _factory;

    @Before
    public void openArticle() throws Exception
    {
        // The top-level Folio.xml lists one article, "a1", whose files live in the a1 subfolder.
        // Its descriptor holds a single 320×600 raster tile plus the overlays.
        final File folio = _folder.newFolder("folio");
        _article = new File(folio, "a1");
        _article.mkdir();
        Files.writeString(new File(folio, "Folio.xml").toPath(), "<Folio formatVersion='1.7' id='f1'><articles><Article id='a1'/></articles></Folio>");
        Files.writeString(new File(_article, "Folio.xml").toPath(), "<ArticleDescriptor formatVersion='1.7'><tiles><Tile><content><RasterAsset uri='p.png' size='320 600'/></content></Tile></tiles><overlays>"
            + "<ImageOverlay id='image' portraitBounds='0 0 40 40'><portraitAsset><RasterAsset uri='u.png'/></portraitAsset></ImageOverlay>"
            + "<HyperlinkOverlay id='link' portraitBounds='10 50 110 80' uri='https://example.com/in' openInApplication='true' contentDescriptionForAutomation='Open the site'/>"
            + "<ButtonOverlay id='button' portraitBounds='0 100 40 120'><portraitNormalAsset><RasterAsset uri='u.png'/></portraitNormalAsset>"
            + "<portraitDownAsset><RasterAsset uri='d.png'/></portraitDownAsset><bindings><OnEventOverlayBinding type='CLICK'><action>"
            + "<OpenLinkAction uri='https://example.com/out' requestNavigationConfirmation='true'/></action></OnEventOverlayBinding></bindings></ButtonOverlay>"
            + "<MultiStateOverlay id='states' portraitBounds='100 0 200 100' slideshowInterval='500' loop='true'><states><State id='s1'><overlays>"
            + "<ImageOverlay id='child' portraitBounds='5 6 25 26'><portraitAsset><RasterAsset uri='u.png'/></portraitAsset></ImageOverlay></overlays></State>"
            + "<State id='s2'/><State id='s3'/></states></MultiStateOverlay>"
            + "<WebviewOverlay id='web' portraitBounds='0 150 100 250' url='w.html'/>"
            + "<VideoOverlay id='video' portraitBounds='0 250 100 300' videoUri='v.mp4'/>"
            + "<ScrollableFrameOverlay id='frame' portraitBounds='0 300 50 350' contentUri='p.png'/>"
            + "<ImageSequenceOverlay id='sequence' portraitBounds='0 350 100 400' imageUris='u.png d.png p.png u.png'/>"
            + "<ImagePanOverlay id='pan' portraitBounds='0 400 50 450' imageUri='p.png'/>"
            + "<AudioOverlay id='audio' portraitBounds='0 450 30 480' audioUri='s.mp3'/></overlays></ArticleDescriptor>");
        // The bitmap sizes are chosen for the checks. p.png matches the tile's 320×600, while
        // u.png and d.png differ only in height, 20 against 21. That way a frame or drawable can
        // be told apart by its bitmap height alone.
        ImageIO.write(new BufferedImage(320, 600, BufferedImage.TYPE_INT_RGB), "png", new File(_article, "p.png"));
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(_article, "u.png"));
        ImageIO.write(new BufferedImage(40, 21, BufferedImage.TYPE_INT_RGB), "png", new File(_article, "d.png"));
        // The audio file holds only a few bytes. Its playback length comes from the
        // ShadowMediaPlayer media info the audio test registers.
        Files.writeString(new File(_article, "s.mp3").toPath(), "ID3");
        // Passing the folder as a file Uri lets the activity open the folio straight from disk.
        _controller = Robolectric.buildActivity(FolioActivity.class, new Intent().putExtra("folio_dir", Uri.fromFile(folio))).setup();
        _activity = _controller.get();
        _factory = MainApplication.getApplication().getApplicationGraph().get(OverlayFactory.class);
        // Overlay views appear asynchronously, so setup polls until the audio overlay's view is in
        // the hierarchy.
        waitFor(() -> find(AudioOverlayView.class, "audio") != null);
    }

    @Test
    public void eachOverlayIsShownAtItsBounds()
    {
        String kinds = "";
        for (View view : all(_activity.getWindow().getDecorView(), new ArrayList<View>()))
        {
            // Takes each overlay view in depth-first order and strips "OverlayView" from its class
            // name, so the expected string lists kinds in tree order.
            kinds += view instanceof IOverlayView ? view.getClass().getSimpleName().replace("OverlayView", " ") : "";
        }
        // The hyperlink shows up as a Button because it is built as a ButtonOverlayView. The
        // multi-state overlay's child Image follows MultiState because that child is nested inside
        // it.
        assertEquals("Image Button Button MultiState Image Web Video ScrollableFrame ImageSequence ImagePan Audio ", kinds);
        final FrameLayout.LayoutParams link = (FrameLayout.LayoutParams) find(ButtonOverlayView.class, "link").getLayoutParams();
        // The frame layout params reproduce portraitBounds '10 50 110 80': left 10, top 50, width
        // 100 and height 30, which gives back the rect (10, 50, 110, 80).
        assertEquals(new Rect(10, 50, 110, 80), new Rect(link.leftMargin, link.topMargin, link.leftMargin + link.width, link.topMargin + link.height));
        assertEquals(View.VISIBLE, ((View) find(AudioOverlayView.class, "audio").getParent()).getVisibility());
        final VideoView video = (VideoView) find(VideoOverlayView.class, "video").getChildAt(0);
        // Relative asset uris such as v.mp4 and w.html resolve to file uris inside the article's
        // folder.
        assertEquals(Uri.fromFile(new File(_article, "v.mp4")).toString(), shadowOf(video).getVideoURIString());
        assertEquals(Uri.fromFile(new File(_article, "w.html")).toString(), shadowOf(find(WebOverlayView.class, "web")).getLastLoadedUrl());
    }

    @Test
    public void linkOpensInAppBrowserAndButtonRunsItsBindingAfterConfirmation()
    {
        // Usage data is switched on so that tracked clicks are logged under the ANALYTICS tag.
        PreferenceManager.getDefaultSharedPreferences(_activity).edit().putBoolean("preference_usage_data", true).commit();
        // contentDescriptionForAutomation becomes the view's content description.
        assertEquals("Open the site", find(ButtonOverlayView.class, "link").getContentDescription());
        find(ButtonOverlayView.class, "link").performClick();
        final Intent browser = shadowOf(_activity).getNextStartedActivity();
        // openInApplication='true' sends the link to InAppBrowserActivity, with the link's uri as
        // the intent data.
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(Uri.parse("https://example.com/in"), browser.getData());

        final ButtonOverlayView button = find(ButtonOverlayView.class, "button");
        // The button's drawable is a state list: state 0 is the pressed (down) asset and state 1
        // the normal asset.
        final StateListDrawable states = (StateListDrawable) button.getDrawable();
        button.setPressed(true);
        assertSame(states.getStateDrawable(0), states.getCurrent());
        button.setPressed(false);
        assertSame(states.getStateDrawable(1), states.getCurrent());

        final ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "browser";
        final Uri out = Uri.parse("https://example.com/out");
        // Registers an activity for the ACTION_VIEW intent on the out uri, so the package manager
        // reports something that can open the link.
        shadowOf(_activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, out), viewer);
        button.performClick();
        // Because requestNavigationConfirmation is true, the click only raises a dialog and no
        // activity starts yet.
        assertNull(shadowOf(MainApplication.getApplication()).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button and a looper run, the application starts the view intent with
        // the out uri.
        assertEquals(out, shadowOf(MainApplication.getApplication()).getNextStartedActivity().getData());
        // The hyperlink's button does not track its own clicks; a real button does, while usage data is on.
        PreferenceManager.getDefaultSharedPreferences(_activity).edit().putBoolean("preference_usage_data", false).commit();
        button.performClick();
        // Exactly one click is logged, "id=button", taken from the second ", "-separated field of
        // each click log. The hyperlink's click was not tracked, and the button's second click
        // came while usage data was off.
        assertEquals("[id=button]", ShadowLog.getLogsForTag("ANALYTICS").stream().filter(l -> l.msg.contains("event=click")).map(l -> l.msg.split(", ")[1]).toList().toString());
    }

    @Test
    public void multiStateChangesStateOnTapAndBySlideshow()
    {
        final MultiStateOverlayView states = find(MultiStateOverlayView.class, "states");
        final FrameLayout.LayoutParams child = (FrameLayout.LayoutParams) find(ImageOverlayView.class, "child").getLayoutParams();
        // The child's margins 5, 6 are relative to the multi-state overlay, not to the page, even
        // though the overlay sits at 100, 0.
        assertEquals(new Rect(5, 6, 0, 0), new Rect(child.leftMargin, child.topMargin, 0, 0));
        states.performClick();
        // A tap moves from state s1 (index 0) to s2 (index 1). s2 has no overlays, so the child
        // view is removed.
        assertNull(find(ImageOverlayView.class, "child"));
        // The current state index is kept in the folio view model under the overlay's id.
        assertEquals(1, _factory._folioViewModel.getOverlayData("states"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // With slideshowInterval='500', each 500 ms step advances one state: 1 to 2, then back to
        // 0 because loop='true' wraps past the last state.
        assertEquals(2, _factory._folioViewModel.getOverlayData("states"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, _factory._folioViewModel.getOverlayData("states"));

        states.performClick();
        _controller.recreate();
        _activity = _controller.get();
        // After a tap to index 1 and a recreated activity, the index is still 1, because it lives
        // in the shared view model rather than in the view.
        assertEquals(1, _factory._folioViewModel.getOverlayData("states"));
    }

    @Test
    public void audioPlaysWithItsNotificationPausesAndStopsWhenItsFolioIsArchived() throws Exception
    {
        final AudioOverlayView audio = find(AudioOverlayView.class, "audio");
        final Uri uri = Uri.fromFile(new File(_article, "s.mp3"));
        // Registers a 60 s clip with no preparation delay for this data source, so the shadow
        // player can prepare and play the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(_activity, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final MediaPlaybackManager manager = _factory._mediaManager;
        final NotificationManager notifications = (NotificationManager) _activity.getSystemService(Context.NOTIFICATION_SERVICE);
        audio.performClick();
        // Playback starts asynchronously after the tap, and while playing, exactly one
        // notification is shown.
        waitFor(() -> manager.isPlaying(uri.toString()));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        audio.performClick();
        assertFalse(manager.isPlaying(uri.toString()));
        // A second tap pauses playback and removes the notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        manager.informOfArchive(_factory._folioViewModel.getCurrentFolio());
        // Archiving the current folio makes the manager drop that folio's player, so none is left
        // for the uri.
        assertNull(manager.getPlayer(uri.toString()));
    }

    @Test
    public void imageSequenceTurnsItsFramesAsItIsDragged()
    {
        final ImageSequenceOverlayView sequence = find(ImageSequenceOverlayView.class, "sequence");
        // The drag starts at x 10 and moves right by half the view's width.
        sequence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        sequence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + sequence.getWidth() / 2f, 5, 0));
        // Frame 2 is p.png (decoded at half size for its bounds), frame 3 u.png.
        assertEquals(300, ((BitmapDrawable) sequence.getDrawable()).getBitmap().getHeight());
        sequence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 - sequence.getWidth() / 4f, 5, 0));
        // Moving back to a quarter width left of the starting x shows a 20-pixel-high bitmap,
        // which only u.png has.
        assertEquals(20, ((BitmapDrawable) sequence.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void factoryLayersImagesByAssetKindAndGivesNoViewWithoutAssetOrBounds()
    {
        final ImageOverlay image = new ImageOverlay("i");
        // A PDF asset with a PDF thumbnail builds a group of three children; a raster asset with
        // the thumbnail still set builds two.
        image.portraitAsset = new PdfAsset(Uri.parse("file:///p.pdf"), new Dimension(10, 10));
        image.portraitPdfThumbnail = new RasterAsset(Uri.parse("file:///t.png"), null);
        assertEquals(3, ((ViewGroup) build(image, Orientation.PORTRAIT)).getChildCount());
        image.portraitAsset = new RasterAsset(Uri.parse("file:///r.png"), null);
        assertEquals(2, ((ViewGroup) build(image, Orientation.PORTRAIT)).getChildCount());
        image.portraitPdfThumbnail = null;
        // With the thumbnail cleared too, a raster asset builds a plain ImageOverlayView rather
        // than a group.
        assertTrue(build(image, Orientation.PORTRAIT) instanceof ImageOverlayView);
        // This overlay has only portrait data, so the landscape build gives null.
        assertNull(build(image, Orientation.LANDSCAPE));
        final HyperlinkOverlay link = new HyperlinkOverlay("l");
        link.portraitBounds = new Rect(0, 0, 10, 10);
        // A hyperlink with only portrait bounds also gives no view in landscape.
        assertNull(build(link, Orientation.LANDSCAPE));
    }

    private IOverlayView build(Overlay overlay, Orientation orientation)
    {
        // Builds against the open folio's first article and the factory's own view model, as the
        // activity does.
        final Article article = _factory._folioViewModel.getCurrentFolio().getArticles().get(0);
        return _factory.contentForOverlay(_activity, article, overlay, _factory._folioViewModel, orientation);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls up to 500 times, running the main looper and sleeping 10 ms each round, about 5 s.
        // It then asserts the condition once more so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends View> T find(Class<T> type, String id)
    {
        for (View view : all(_activity.getWindow().getDecorView(), new ArrayList<View>()))
        {
            // Casts every view of the requested type to IOverlayView, so type must be an overlay
            // view class. The result is the first match in depth-first order, or null if none
            // matches.
            if (type.isInstance(view) && id.equals(((IOverlayView) view).getData().id))
            {
                return type.cast(view);
            }
        }
        return null;
    }

    private static List<View> all(View view, List<View> into)
    {
        // Adds a parent before its children (pre-order), which is the order the kind listing and
        // find rely on.
        into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            all(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
