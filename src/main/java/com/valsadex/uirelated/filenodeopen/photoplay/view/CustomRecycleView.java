package com.valsadex.uirelated.filenodeopen.photoplay.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The photo preview's thumbnail strip; it can scroll an item to its middle.
 */
public class CustomRecycleView extends RecyclerView {

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls so that the item at position stands in the middle of the strip (as far as the ends
     * allow): the item half a strip beyond it is brought to the edge.
     */
    public void smoothToCenter(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int half = (last - first) / 2;
        int target = position < (first + last) / 2 ? position - half : position + half;
        target = Math.max(0, Math.min(getAdapter().getItemCount() - 1, target));
        smoothScrollToPosition(target);
    }
}
