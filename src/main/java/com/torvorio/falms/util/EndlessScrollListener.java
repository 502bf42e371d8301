/*
 * Subclasses supply onLoadMore, and onScroll decides when to call it. It keeps the last page
 * requested and the item count seen at that moment, and uses loading as a latch so that one page
 * is not requested twice. The latch opens only when the adapter reports more items than at the
 * request.
 */
package com.torvorio.falms.util;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list comes within a few items of its end, and not again until
 * more items have arrived.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * A load starts once the last visible position is within this many items of the end.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    /**
     * The page already shown; starting at 1 means the first request is for page 2.
     */
    private int currentPage = 1;
    private int previousTotalItemCount;
    private boolean loading;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A count larger than at the request means the page arrived, which reopens loading and
        // makes that count the new baseline.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 20 items and 8 visible from position 7, 7 + 8 + 5 = 20 >= 20, so page 2 is
        // requested. The totalItemCount > 0 check keeps an empty list from asking.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            // If onLoadMore returns false, neither page nor baseline moves, so the same page is
            // offered again on the next scroll event.
            loading = onLoadMore(currentPage + 1, totalItemCount);
            if (loading) {
                currentPage++;
                previousTotalItemCount = totalItemCount;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Returns true when a load was started for the page.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);
}
