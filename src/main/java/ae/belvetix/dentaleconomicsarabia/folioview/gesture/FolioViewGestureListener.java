package ae.belvetix.dentaleconomicsarabia.folioview.gesture;

import ae.belvetix.dentaleconomicsarabia.folioview.controller.NavigationController;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.folioview.view.FolioDrawerLayout;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reader's gestures on its root's page: a drag scrolls the page, a pinch zooms it (up to MAX_SCALE), a
 * horizontal fling moves to the next or previous article in reading order (reversed for right binding),
 * and taps go to the unhandled double-tap listener (the HUD toggle).
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener
{
    static final float MAX_SCALE = 3f;

    private final NavigationController _navigationController;
    private final FolioViewModel _folioViewModel;
    private FolioDrawerLayout _root;
    private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener;
    private boolean _scrolling = false;

    @Inject
    public FolioViewGestureListener(NavigationController navigationController, FolioViewModel folioViewModel)
    {
        _navigationController = navigationController;
        _folioViewModel = folioViewModel;
    }

    public void setRoot(FolioDrawerLayout root)
    {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
    {
        _unhandledOnDoubleTapListener = listener;
    }

    /**
     * Called by the detector on every lift.
     *
     * @return whether the lift ended a drag.
     */
    public boolean onUp(MotionEvent event)
    {
        final boolean endedScroll = _scrolling;
        _scrolling = false;
        return endedScroll;
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        return _root != null;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTap(event);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTapEvent(event);
    }

    /**
     * Scrolls the page up and down within its height.
     */
    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY)
    {
        final ViewGroup container = getPageContainer();
        if (container == null || container.getChildCount() == 0)
        {
            return false;
        }
        final int maxScroll = Math.max(0, container.getChildAt(0).getHeight() - container.getHeight());
        final int scrollY = Math.max(0, Math.min(maxScroll, container.getScrollY() + Math.round(distanceY)));
        container.scrollTo(0, scrollY);
        _scrolling = true;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY)
    {
        final ViewGroup container = getPageContainer();
        final Folio folio = _folioViewModel.getCurrentFolio();
        if (container == null || folio == null || container.getScaleX() > 1f || Math.abs(velocityX) <= Math.abs(velocityY))
        {
            return false;
        }
        // Swiping to the left turns forward in a left-bound folio.
        final int step = (velocityX < 0) != folio.isRightBinding() ? 1 : -1;
        return _navigationController.goToArticle(_navigationController.getCurrentArticleIndex() + step, false);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        return getPageContainer() != null;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        final View container = getPageContainer();
        final float scale = Math.max(1f, Math.min(MAX_SCALE, container.getScaleX() * detector.getScaleFactor()));
        container.setPivotX(detector.getFocusX());
        container.setPivotY(detector.getFocusY());
        container.setScaleX(scale);
        container.setScaleY(scale);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        // Nearly unzoomed snaps back to the page's own size, so flings turn pages again.
        final View container = getPageContainer();
        if (container.getScaleX() < 1.05f)
        {
            container.setScaleX(1f);
            container.setScaleY(1f);
        }
    }

    private ViewGroup getPageContainer()
    {
        return _root == null ? null : (ViewGroup)_root.getContentView();
    }
}
