package com.brivoro.android.colors.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A header laid out over the top of a RecyclerView (in the same parent). Once attached, the
 * first row of the list is pushed down by the header's height and the header scrolls with it.
 */
public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView recyclerView;

    private final RecyclerView.ItemDecoration offset = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION && position < spanCount(parent) && getVisibility() != GONE) {
                outRect.top = getHeight();
            }
        }
    };

    private final RecyclerView.OnScrollListener follower = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Sits on top of the first item's offset, or above the list once that row is gone.
            RecyclerView.ViewHolder first = view.findViewHolderForAdapterPosition(0);
            int top = first != null ? view.getLayoutManager().getDecoratedTop(first.itemView) : -getHeight();
            setTranslationY(view.getTop() + top - getTop());
        }
    };

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(RecyclerView recyclerView) {
        detach();
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(offset);
        recyclerView.addOnScrollListener(follower);
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(offset);
            recyclerView.removeOnScrollListener(follower);
            recyclerView = null;
            setTranslationY(0);
        }
    }

    public boolean isAttached() {
        return recyclerView != null;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The list's first row depends on this height.
        if (recyclerView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.invalidateItemDecorations();
                    }
                }
            });
        }
    }
}
