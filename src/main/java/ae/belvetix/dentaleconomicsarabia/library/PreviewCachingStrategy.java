/*
 * Keeps the preview provider's memory and disk caches focused on the grid rows around the visible
 * part of a CoverGridView. Scroll and layout callbacks feed updateCachingWindows, which widens the
 * visible row range by a small gap for memory and a large gap for disk. It gathers the folios in
 * those rows and passes them to FolioPreviewProvider. The two last-update positions are the only
 * state, and they limit how often each window is rebuilt. The caller must register this object as
 * the grid's scroll listener; the constructor only registers it for layout changes.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the decision to have a particular window be cached on disk or in memory. It tracks the scroll position and
 * adjusts the cache accordingly.
 */
public class PreviewCachingStrategy extends DataSetObserver implements View.OnLayoutChangeListener, AbsListView.OnScrollListener
{
    /**
     * These hold the row index at which each window was last rebuilt. -1 means never or
     * invalidated, which forces a rebuild on the next update.
     */
    private int _lastMemoryUpdatePosition = -1;
    private int _lastDiskUpdatePosition = -1;
    private final FolioPreviewProvider _previewProvider;
    private final CoverGridView _view;

    public PreviewCachingStrategy(final CoverGridView view, final FolioPreviewProvider previewProvider)
    {
        _previewProvider = previewProvider;
        _previewProvider.setHighPriorityPrefetchingOrientation(Orientation.PORTRAIT);
        _view = view;
        _view.addOnLayoutChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        updateCachingWindows(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void updateCachingWindows(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (visibleItemCount > 0 && totalItemCount > 0)
        {
            // We determine whether we should update the in-memory cache
            if (_lastMemoryUpdatePosition != firstVisibleItem)
            {
                // The memory window spans 8 rows on either side of the visible ones, clamped to
                // the grid. With first row 20, 4 visible and 100 rows it covers rows 12 to 31;
                // with first row 3 the start clamps to 0.
                int startPositionIncludingGap = Math.max(0, firstVisibleItem - 8);
                int endPositionIncludingGap = Math.max(0, Math.min(totalItemCount - 1, visibleItemCount - 1 + firstVisibleItem + 8));
                final List<Folio> cacheWindowIncludingGap = new ArrayList<Folio>(endPositionIncludingGap - startPositionIncludingGap + 1);
                for (int i = startPositionIncludingGap; i <= endPositionIncludingGap; i++)
                {
                    // Each adapter position holds the list of folios for one grid row; a row that
                    // returns null adds nothing.
                    final List<Folio> folioGroup = (List<Folio>) _view.getItemAtPosition(i);
                    if (folioGroup != null)
                    {
                        cacheWindowIncludingGap.addAll(folioGroup);
                    }
                }
                _previewProvider.setFoliosToCacheInMemory(cacheWindowIncludingGap);
                DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "In-memory cache adjusted to window: (%d, %d)", startPositionIncludingGap, endPositionIncludingGap);
                _lastMemoryUpdatePosition = firstVisibleItem;
            }

            // We determine whether we should update the on-disk cache
            if (_lastDiskUpdatePosition == -1 || Math.abs(_lastDiskUpdatePosition - firstVisibleItem) >= 250)
            {
                // It reaches 500 rows on either side, so with 100 rows in total it covers every
                // row from 0 to 99.
                int startPositionIncludingGap = Math.max(0, firstVisibleItem - 500);
                int endPositionIncludingGap = Math.max(0, Math.min(totalItemCount - 1, visibleItemCount - 1 + firstVisibleItem + 500));
                final List<Folio> cacheWindowIncludingGap = new ArrayList<Folio>(endPositionIncludingGap - startPositionIncludingGap + 1);
                for (int i = startPositionIncludingGap; i <= endPositionIncludingGap; i++)
                {
                    final List<Folio> folioGroup = (List<Folio>) _view.getItemAtPosition(i);
                    if (folioGroup != null)
                    {
                        cacheWindowIncludingGap.addAll(folioGroup);
                    }
                }
                _previewProvider.setFoliosToCacheOnDisk(cacheWindowIncludingGap);
                DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "On-disk cache adjusted to window: (%d, %d)", startPositionIncludingGap, endPositionIncludingGap);
                _lastDiskUpdatePosition = firstVisibleItem;
            }
        }
    }

    private void invalidateCurrentCachingWindow()
    {
        _lastDiskUpdatePosition = -1;
        _lastMemoryUpdatePosition = -1;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Update the window sizes when the layout change.
        int currentVisibleItemCount = _view.getLastVisiblePosition() - _view.getFirstVisiblePosition() + 1;
        if (currentVisibleItemCount > 0)
        {
            // Both markers are cleared first because a resize can change how many rows are visible
            // without moving the first one. That would otherwise skip the memory rebuild and,
            // within 250 rows, the disk rebuild.
            invalidateCurrentCachingWindow();
            updateCachingWindows(_view.getFirstVisiblePosition(), currentVisibleItemCount, _view.getAdapter().getCount());
        }
    }
}
