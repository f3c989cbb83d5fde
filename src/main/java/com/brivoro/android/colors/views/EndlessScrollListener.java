package com.brivoro.android.colors.views;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the grid is scrolled near its end. The first page (0) is loaded
 * by the caller, so the first call asks for page 1. A page is asked for once per list length, so
 * a page that adds nothing ends the paging.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final GridLayoutManager layoutManager;
    private int page = 0;
    private int countAtLastRequest = 0;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        // Near the end means within two rows of the last item.
        int threshold = layoutManager.getSpanCount() * 2;
        if (count > countAtLastRequest && layoutManager.findLastVisibleItemPosition() + threshold >= count) {
            countAtLastRequest = count;
            page++;
            onLoadMore(page);
        }
    }

    public abstract void onLoadMore(int page);
}
