package com.calbedor.main.radio;

import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioInitDataHelper;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.main.radio.utils.SysUtil;

import java.lang.reflect.Field;

/** The plug-in's process as it starts: its singletons empty, then RadioApplication.onCreate. */
public class NewProcess extends RadioApplication {
    @Override
    public void onCreate() {
        clearSingletons();
        super.onCreate();
    }

    /** The plug-in's process-wide singletons, which outlive a Robolectric test. */
    public static void clearSingletons() {
        try {
            for (Object[] f : new Object[][] {{RadioServiceUtil.class, "serviceUtil", null},
                    {RadioDatabsesHelper.class, "mSingleInstance", null}, {RadioInitDataHelper.class, "sInstance", null},
                    {SysUtil.class, "currentVersionCode", ""}}) {
                Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, f[2]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
