/*
 * Shows a web overlay's page in a WebView set up by WebViewUtils, with a JavaScript bridge object,
 * and keeps the page it was on in the data store under the overlay id. On attach it loads the kept
 * URL, or the overlay's own URL if none is kept, and starts following pause and resume of its
 * activity. On detach it saves the current URL, stops following those signals and loads a blank
 * page. The handlers pause and resume the WebView only for the activity that hosts it.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays.web;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.content.overlays.IOverlayDataStore;
import ae.belvetix.dentaleconomicsarabia.content.overlays.IOverlayView;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.WebviewOverlay;
import ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;
import ae.belvetix.dentaleconomicsarabia.web.WebViewUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web overlay: its page in a WebView with the reading bridge. The page it was on is kept in the data store, so a rebuilt
 * overlay reopens it.
 */
public class WebOverlayView extends WebView implements IOverlayView
{
    /**
     * Loaded on detach to empty the view, and never saved as the page to return to.
     */
    private static final String BLANK = "about:blank";

    private final WebviewOverlay _overlay;
    private final IOverlayDataStore _store;
    private final ActivityLifecycleService _activityLifecycleService;
    private final ContentLifecycleDelegate _lifecycle;

    private final Signal.Handler<Activity> _pausedHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            if (activity == getContext())
            {
                onPause();
            }
        }
    };

    private final Signal.Handler<Activity> _resumedHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            if (activity == getContext())
            {
                onResume();
            }
        }
    };

    public WebOverlayView(Context context, Article article, WebviewOverlay overlay, IOverlayDataStore store, ActivityLifecycleService activityLifecycleService,
                          SignalFactory signalFactory)
    {
        super(context);
        _overlay = overlay;
        _store = store;
        _activityLifecycleService = activityLifecycleService;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        new WebViewUtils().applyViewerConfig(this);
        // Links followed inside the page stay in the overlay.
        setWebViewClient(new WebViewClient());
        // The bridge object gets this view; pages reach it under the name given here.
        addJavascriptInterface(new ReadingApiMediator(this), "_adobedps_native_bridge");
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycle;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        final Object kept = _store.getOverlayData(_overlay.id);
        // Only a String counts as a kept URL; anything else, null included, falls back to the
        // overlay's URL.
        loadUrl(kept instanceof String ? (String) kept : _overlay.url.toString());
        _activityLifecycleService.getPausedSignal().add(_pausedHandler);
        _activityLifecycleService.getResumedSignal().add(_resumedHandler);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Read before the blank page is loaded below, which would otherwise replace it.
        final String url = getUrl();
        // A null or blank URL leaves whatever was kept before, so detaching before a page has
        // loaded does not lose the earlier page.
        if (url != null && !BLANK.equals(url))
        {
            _store.setOverlayData(_overlay.id, url);
        }
        _activityLifecycleService.getPausedSignal().remove(_pausedHandler);
        _activityLifecycleService.getResumedSignal().remove(_resumedHandler);
        loadUrl(BLANK);
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
        // Called last, after the page and the handlers have been dealt with.
        super.onDetachedFromWindow();
    }
}
