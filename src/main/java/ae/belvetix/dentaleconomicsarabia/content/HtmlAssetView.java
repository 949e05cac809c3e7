/*
 * Shows an HTML asset in a WebView whose loading follows window attachment. The first attach from
 * UNLOADED moves the lifecycle to LOADING, subscribes to activity pause and resume signals and
 * loads the asset URI, with the named anchor appended as a fragment. The WebViewClient's
 * onPageFinished then moves LOADING to READY_TO_DISPLAY. Detaching unsubscribes, stops loading and
 * resets to UNLOADED, so a later attach loads the page again.
 */
package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.content.delegates.ContentLifecycleDelegate;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.HtmlAsset;
import ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator;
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
 * A web view of an HTML asset, scrolled to the article's named anchor, with the reading bridge
 * (ReadingApiMediator). Trusted content may also reach other files and origins from its file page.
 * It loads once attached and is ready to display when the page has finished loading.
 */
public class HtmlAssetView extends WebView implements IContent
{
    private final HtmlAsset _asset;
    private final String _namedAnchor;
    private final ActivityLifecycleService _activityLifecycleService;
    private final ContentLifecycleDelegate _lifecycle;

    /**
     * The signal reports every activity, so the identity check against this view's context keeps
     * views in other activities from pausing; onPause is WebView's own pause of its extra
     * processing.
     */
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

    @SuppressWarnings("deprecation")
    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String namedAnchor, boolean trustedContent,
            SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
    {
        super(context);
        _asset = asset;
        _namedAnchor = namedAnchor;
        _activityLifecycleService = activityLifecycleService;
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        DpsLog.v(DpsLogCategory.HTML, "HtmlAssetView(%s) for %s, trusted %s", contentType, asset.uri, trustedContent);

        new WebViewUtils().applyViewerConfig(this);
        // Both file-access settings follow the trustedContent flag; when it is false, script in a
        // page loaded from a file URL cannot read other file URLs or other origins.
        getSettings().setAllowFileAccessFromFileURLs(trustedContent);
        getSettings().setAllowUniversalAccessFromFileURLs(trustedContent);
        // The bridge is registered in the constructor, before onAttachedToWindow calls loadUrl, so
        // page script sees it under this name from the first load.
        addJavascriptInterface(new ReadingApiMediator(this), "_adobedps_native_bridge");
        setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Only LOADING advances, so an onPageFinished after a detach has reset the state
                // to UNLOADED, or one for a later navigation once already ready, changes nothing.
                if (_lifecycle.getReadyState() == IContentLifecycle.ReadyState.LOADING)
                {
                    _lifecycle.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
                }
            }
        });
    }

    @Override
    public View getView()
    {
        return this;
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
        // A repeated attach without a detach in between returns here, so the handlers are not
        // added twice and the page is not reloaded.
        if (_lifecycle.getReadyState() != IContentLifecycle.ReadyState.UNLOADED)
        {
            return;
        }
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.LOADING);
        _activityLifecycleService.getPausedSignal().add(_pausedHandler);
        _activityLifecycleService.getResumedSignal().add(_resumedHandler);
        loadUrl(_namedAnchor == null ? _asset.uri.toString() : _asset.uri + "#" + _namedAnchor);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        _activityLifecycleService.getPausedSignal().remove(_pausedHandler);
        _activityLifecycleService.getResumedSignal().remove(_resumedHandler);
        stopLoading();
        // UNLOADED is set last, after loading stops, so the next attach passes the guard in
        // onAttachedToWindow and loads again.
        _lifecycle.setReadyState(IContentLifecycle.ReadyState.UNLOADED);
    }
}
