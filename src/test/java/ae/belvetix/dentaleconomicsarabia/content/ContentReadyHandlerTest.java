/*
 * Checks how ContentReadyHandler reports that a group of content is ready. It shows the group once
 * every member reaches the required ready state, hides it when one member falls back, and recounts
 * when it is enabled again. The test acts as the handler's listener and appends each callback to a
 * string, so one equality check tests both the order and the number of events. The AssetViews'
 * states are set directly through their lifecycle delegates.
 */
package ae.belvetix.dentaleconomicsarabia.content;

import static org.junit.Assert.assertEquals;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle.ReadyState;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContentReadyHandlerTest implements ContentReadyHandler.ContentReadyListener
{
    /**
     * Holds the callbacks so far, for example "show p;hide p;", where p is the key given to the
     * handler.
     */
    private String _events = "";
    // Never attached, so they never render: their states are set here.
    private final AssetView _a = new AssetView(RuntimeEnvironment.getApplication(), null, null, null, new SignalFactory());
    private final AssetView _b = new AssetView(RuntimeEnvironment.getApplication(), null, null, null, new SignalFactory());

    @Override
    public void onShowContent(Object key)
    {
        _events += "show " + key + ";";
    }

    @Override
    public void onHideContent(Object key)
    {
        _events += "hide " + key + ";";
    }

    /**
     * Sets a state by casting the view's lifecycle delegate to ContentLifecycleDelegate. The
     * handler then hears of the change as it would from real loading.
     */
    private static void set(AssetView content, ReadyState state)
    {
        ((ContentLifecycleDelegate)content.getLifecycleDelegate()).setReadyState(state);
    }

    @Test
    public void showsOnceAllAreReadyHidesWhenOneFallsBackAndRecountsWhenReEnabled()
    {
        set(_a, ReadyState.READY_TO_DISPLAY);
        // The handler starts with _a ready and _b not, so creating it fires nothing. Changing _b
        // to LOADING still leaves one member short.
        final ContentReadyHandler handler = new ContentReadyHandler("p", Arrays.<IContent>asList(_a, _b), this, ReadyState.READY_TO_DISPLAY, new ThreadUtils());
        set(_b, ReadyState.LOADING);
        assertEquals("", _events);
        set(_b, ReadyState.READY_TO_DISPLAY);
        set(_a, ReadyState.LOADING);
        set(_a, ReadyState.UNLOADED);
        // _b becoming ready completes the group, which gives one show. _a falling to LOADING gives
        // one hide, and falling further to UNLOADED adds no second hide because the group is
        // already hidden.
        assertEquals("show p;hide p;", _events);

        handler.setEnabled(false);
        set(_a, ReadyState.READY_TO_DISPLAY);
        // While disabled, the handler reports nothing, even though both members are now ready.
        assertEquals("show p;hide p;", _events);
        handler.setEnabled(true);
        // Enabling it again recounts the current states at once and shows the group.
        assertEquals("show p;hide p;show p;", _events);
    }
}
