/*
 * Stand-in for the host's common library bottom drawer, which cannot be had. A full-size
 * overlay, hidden (GONE) until openDrawer(): a dimmed background and, at the bottom, a panel
 * holding the views given to addDrawerChildView() above a "取消" row. A tap on the background
 * or on the cancel row closes the drawer. Subclasses add their content in their constructors.
 */
package com.calbedor.commonlib.view.drawer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;

public class AHUpDrawer extends FrameLayout implements View.OnClickListener {

    protected Context context;
    private View mShade;
    private LinearLayout mContent;
    private TextView mCancelView;
    private boolean mOpen;

    public AHUpDrawer(Context context) {
        this(context, null);
    }

    public AHUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        buildDrawer();
    }

    private void buildDrawer() {
        mShade = new View(context);
        mShade.setBackgroundColor(0x80000000);
        mShade.setOnClickListener(this);
        addView(mShade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFEEEEEE);
        // Taps inside the panel must not fall through to the shade.
        panel.setClickable(true);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(Color.WHITE);
        panel.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mCancelView = new TextView(context);
        mCancelView.setText("取消");
        mCancelView.setTextSize(16);
        mCancelView.setTextColor(Color.DKGRAY);
        mCancelView.setGravity(Gravity.CENTER);
        mCancelView.setBackgroundColor(Color.WHITE);
        mCancelView.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 48));
        cancelParams.topMargin = ScreenUtils.dpToPxInt(context, 6);
        panel.addView(mCancelView, cancelParams);

        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(View.GONE);
    }

    /**
     * Adds a view to the panel, above the cancel row.
     */
    public void addDrawerChildView(View view) {
        mContent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setCancelButtonEnable(boolean enable) {
        mCancelView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void openDrawer() {
        mOpen = true;
        setVisibility(View.VISIBLE);
    }

    public void closeDrawer() {
        mOpen = false;
        setVisibility(View.GONE);
    }

    public boolean isOpenDrawer() {
        return mOpen && getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if ((v == mShade || v == mCancelView) && isOpenDrawer()) {
            closeDrawer();
        }
    }

}
