/*
 * Stand-in for the host library's BaseActivity (com.calbedor.mainlib.core), which cannot be had.
 * Page-view tracking: the label set by setPvLabel() is begun in UmsAnalytics with mPvParams
 * when the activity resumes and ended when it pauses; endLastedBeginNext() restarts it.
 * The load-template and skin hooks are empty.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class BaseActivity extends Activity {
    protected UmsParams mPvParams;
    private String mPvLabel;
    /** Label of the page view now running, or null. */
    private String mRunningPv;

    protected void setPvLabel(String label) {
        mPvLabel = label;
    }

    /** Ends the running page view, if any. */
    protected void endPv() {
        if (mRunningPv != null) {
            UmsAnalytics.pvEnd(mRunningPv);
            mRunningPv = null;
        }
    }

    /** Ends the running page view and begins one with the current label and these params. */
    protected void endLastedBeginNext(UmsParams params) {
        endPv();
        beginPv(params);
    }

    private void beginPv(UmsParams params) {
        if (mPvLabel != null) {
            UmsAnalytics.pvBegin(mPvLabel, params);
            mRunningPv = mPvLabel;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRunningPv == null) {
            beginPv(mPvParams);
        }
    }

    @Override
    protected void onPause() {
        endPv();
        super.onPause();
    }

    public void fillUI() {
    }

    public void LoadDataFinish() {
    }

    public void onSkinChangedActivity() {
    }
}
