/*
 * Stand-in for the host's common library refreshable list, which cannot be had. Wraps a real
 * ListView (getListView()) and adds, on top of RefreshableView's pull refresh, load-more: when
 * the user scrolls so the last item shows, and load-more is enabled and automatic and not
 * already running, OnRefreshListener.onLoadMore() fires until onLoadMoreComplete(). A footer
 * row shows "加载中…" while loading more (if setShowFooterWhileLoadMore) and "加载更多" when
 * showFooter(true) keeps it up between loads; tapping it loads more.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;

public class AHRefreshableListView extends RefreshableView {

    private final ListView mListView;
    private final TextView mFooter;
    private boolean mLoadMoreEnabled = true;
    private boolean mAutoLoadMore = true;
    private boolean mShowFooterWhileLoadMore = true;
    private boolean mFooterShown;
    private boolean mLoadingMore;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int mLastFirstVisible;

    public AHRefreshableListView(Context context) {
        this(context, null);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        addView(mListView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextColor(Color.GRAY);
        int pad = ScreenUtils.dpToPxInt(context, 12);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer sits in a wrapper so hiding it collapses the row to nothing.
        FrameLayout footerBox = new FrameLayout(context);
        footerBox.addView(mFooter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mListView.addFooterView(footerBox, null, false);
        updateFooter();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState != SCROLL_STATE_IDLE) {
                    autoLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Layout passes alone (no movement, not scrolling) do not start a load.
                boolean moved = firstVisibleItem != mLastFirstVisible;
                mLastFirstVisible = firstVisibleItem;
                if (moved || mScrollState != SCROLL_STATE_IDLE) {
                    autoLoadMore();
                }
            }
        });
    }

    @Override
    protected boolean isAtTop() {
        return !mListView.canScrollVertically(-1);
    }

    private void autoLoadMore() {
        ListAdapter adapter = mListView.getAdapter();
        if (!mAutoLoadMore || adapter == null) {
            return;
        }
        int footers = mListView.getFooterViewsCount();
        int items = adapter.getCount() - mListView.getHeaderViewsCount() - footers;
        if (items > 0 && mListView.getLastVisiblePosition() >= adapter.getCount() - footers - 1) {
            loadMore();
        }
    }

    /**
     * Fires onLoadMore() as reaching the list end does, unless load-more is off, a load or a
     * refresh is running, or there is no listener.
     */
    public void loadMore() {
        if (!mLoadMoreEnabled || mLoadingMore || isRefreshing() || mOnRefreshListener == null) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        mOnRefreshListener.onLoadMore();
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        updateFooter();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setAutoLoadMore(boolean auto) {
        mAutoLoadMore = auto;
    }

    public void setShowFooterWhileLoadMore(boolean show) {
        mShowFooterWhileLoadMore = show;
        updateFooter();
    }

    public void showFooter(boolean show) {
        mFooterShown = show;
        updateFooter();
    }

    private void updateFooter() {
        boolean visible = mFooterShown || (mLoadingMore && mShowFooterWhileLoadMore);
        mFooter.setText(mLoadingMore ? "加载中…" : "加载更多");
        mFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The footer row's text view. */
    public TextView getFooterView() {
        return mFooter;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        mListView.addHeaderView(view);
    }

    public int getHeaderViewsCount() {
        return mListView.getHeaderViewsCount();
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
}
