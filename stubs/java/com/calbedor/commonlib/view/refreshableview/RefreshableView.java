/*
 * Stand-in for the host's common library pull-to-refresh base view, which cannot be had.
 * Holds the refresh listener and the pull-refresh state: a downward drag that starts while the
 * content is at its top and goes farther than PULL_DISTANCE_DP, then is released, calls
 * refresh(), which shows "正在刷新…" at the top and fires OnRefreshListener.onRefresh() until
 * onRefreshComplete(). Subclasses supply the content and say when it is at its top.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;

public abstract class RefreshableView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DISTANCE_DP = 64;

    protected OnRefreshListener mOnRefreshListener;
    private final TextView mRefreshTip;
    private boolean mPullRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mPullStartY;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTip = new TextView(context);
        mRefreshTip.setGravity(Gravity.CENTER);
        mRefreshTip.setTextColor(Color.DKGRAY);
        mRefreshTip.setBackgroundColor(0xEEFFFFFF);
        int pad = ScreenUtils.dpToPxInt(context, 10);
        mRefreshTip.setPadding(pad, pad, pad, pad);
        mRefreshTip.setVisibility(View.GONE);
        addView(mRefreshTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** True when the content cannot scroll further up. */
    protected abstract boolean isAtTop();

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh as a released pull would: fires onRefresh() unless one is running.
     */
    public void refresh() {
        if (mRefreshing || mOnRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        showTip("正在刷新…");
        mOnRefreshListener.onRefresh();
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mRefreshTip.setVisibility(View.GONE);
    }

    private void showTip(String text) {
        mRefreshTip.setText(text);
        mRefreshTip.setVisibility(View.VISIBLE);
        mRefreshTip.bringToFront();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float pulled = ev.getY() - mPullStartY;
        boolean farEnough = pulled >= ScreenUtils.dpToPxInt(getContext(), PULL_DISTANCE_DP);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPulling = mPullRefreshEnabled && !mRefreshing && isAtTop();
                mPullStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling) {
                    if (farEnough) {
                        showTip("松开刷新");
                    } else {
                        mRefreshTip.setVisibility(View.GONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && farEnough && isAtTop()) {
                        refresh();
                    } else if (!mRefreshing) {
                        mRefreshTip.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
