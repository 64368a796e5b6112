/*
 * Stand-in for the host library's BottomAnimationBaseActivity (com.calbedor.mainlib.core), which
 * cannot be had. While defaultAnimationEnable is true (set it before super.onCreate), the
 * activity fades in when created and fades out when finished; false leaves the system default.
 */
package com.calbedor.mainlib.core;

import android.os.Bundle;

public class BottomAnimationBaseActivity extends BaseActivity {
    protected boolean defaultAnimationEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (defaultAnimationEnable) {
            overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (defaultAnimationEnable) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
