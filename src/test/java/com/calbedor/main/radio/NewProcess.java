/*
 * Resets the plug-in's static state, then runs the real application start, so each Robolectric
 * test begins as a fresh process would. Clearing must come before super.onCreate, so that whatever
 * onCreate sets up is not wiped afterwards.
 */
package com.calbedor.main.radio;

import com.calbedor.main.radio.activities.RadioActivity;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioInitDataHelper;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.main.radio.utils.SysUtil;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.UserHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The plug-in's process as it starts: its static state as a new process has it, then
 * RadioApplication.onCreate. Robolectric keeps static state from one test to the next; every
 * test runs under this application (robolectric.properties).
 */
public class NewProcess extends RadioApplication {
    @Override
    public void onCreate() {
        clearSingletons();
        super.onCreate();
    }

    private static void clearSingletons() {
        try {
            // Each row names a class, one of its static fields and the value that field takes in a
            // new process; the cached singletons go back to null.
            for (Object[] f : new Object[][] {{RadioServiceUtil.class, "serviceUtil", null},
                    {RadioDatabsesHelper.class, "mSingleInstance", null}, {RadioInitDataHelper.class, "sInstance", null},
                    {SysUtil.class, "currentVersionName", ""}}) {
                Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, f[2]);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the run at once instead of leaving old state
            // behind.
            throw new AssertionError(e);
        }
        RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = true;
        RadioPlayService.currSecond = -2L;
        RadioPlayService.radio_alarm_list_selectindex = 0;
        RadioActivity.RADIO_LIVE_LIST_DATA = new ArrayList<>();
        RadioActivity.promptText = null;
        // the host's libraries start anew with the process too
        UmsAnalytics.clear();
        UMengHelper.clear();
        UserHelper.reset();
    }
}
