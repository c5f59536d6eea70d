// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library) LoadMoreView: the footer that
// shows one of three child views (loading, failed, end) for the adapter's load-more state.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** Shows the child view that matches the status; the default state shows the loading view. */
    public void convert(BaseViewHolder holder) {
        boolean fail = loadMoreStatus == STATUS_FAIL;
        boolean end = loadMoreStatus == STATUS_END;
        // In STATUS_DEFAULT the library hides all three views; this stub shows the loading view.
        holder.getView(getLoadingViewId()).setVisibility(!fail && !end ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.getView(getLoadFailViewId()).setVisibility(fail ? android.view.View.VISIBLE : android.view.View.GONE);
        if (getLoadEndViewId() != 0) {
            holder.getView(getLoadEndViewId()).setVisibility(end ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
