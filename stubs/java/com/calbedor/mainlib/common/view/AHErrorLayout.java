/*
 * Stand-in for the host's main library error/empty/loading layout, which cannot be had. A
 * full-size panel with a spinner and a text line. Types: 1 = load failed ("加载失败，点击重试",
 * a tap calls the setOnLayoutClickListener listener), 3 = empty (the setErrorMessage text,
 * "暂无数据" by default), 4 = loading (spinner only). It swallows taps so they do not reach the
 * views below it.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;

public class AHErrorLayout extends FrameLayout {

    public static final int TYPE_NETWORK_ERROR = 1;
    public static final int TYPE_NO_DATA = 3;
    public static final int TYPE_LOADING = 4;

    private static final String FAILED_TEXT = "加载失败，点击重试";
    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private int mErrorType;
    private String mErrorMessage = DEFAULT_EMPTY_TEXT;
    private View.OnClickListener mLayoutClickListener;

    public AHErrorLayout(Context context) {
        this(context, null);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgressBar = new ProgressBar(context);
        box.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setTextSize(15);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dpToPxInt(context, 12);
        mTextView.setPadding(pad, pad, pad, pad);
        box.addView(mTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorType == TYPE_NETWORK_ERROR && mLayoutClickListener != null) {
                    mLayoutClickListener.onClick(AHErrorLayout.this);
                }
            }
        });
        setErrorType(TYPE_LOADING);
    }

    public void setErrorType(int type) {
        mErrorType = type;
        mProgressBar.setVisibility(type == TYPE_LOADING ? View.VISIBLE : View.GONE);
        if (type == TYPE_NETWORK_ERROR) {
            mTextView.setText(FAILED_TEXT);
        } else if (type == TYPE_NO_DATA) {
            mTextView.setText(mErrorMessage);
        } else {
            mTextView.setText("");
        }
        mTextView.setVisibility(type == TYPE_LOADING ? View.GONE : View.VISIBLE);
    }

    public int getErrorType() {
        return mErrorType;
    }

    /** The text of the empty state (type 3). */
    public void setErrorMessage(String message) {
        mErrorMessage = message == null ? DEFAULT_EMPTY_TEXT : message;
        if (mErrorType == TYPE_NO_DATA) {
            mTextView.setText(mErrorMessage);
        }
    }

    /** The text shown now ("" while loading). */
    public String getShownText() {
        return mTextView.getText().toString();
    }

    /** The retry tap, called only in the failed state (type 1). */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
        mLayoutClickListener = listener;
    }

    /** The day skin is the only skin here: the night-mode switches change nothing. */
    public void setDayNight(boolean dayNight) {
    }

    public void setIsCanNightMode(boolean canNightMode) {
    }

}
