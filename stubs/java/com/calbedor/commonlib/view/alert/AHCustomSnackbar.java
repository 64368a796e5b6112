/*
 * Stand-in for the host's common library snackbar tip, which cannot be had. The tip is shown
 * as a Toast (placed under the anchor where the platform still honours toast gravity).
 */
package com.calbedor.commonlib.view.alert;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public final class AHCustomSnackbar {

    private AHCustomSnackbar() {
    }

    public static Toast createTextTip(Activity activity, String text, View anchor, int durationMs) {
        Toast toast = Toast.makeText(activity, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, location[1] + anchor.getHeight());
        }
        toast.show();
        return toast;
    }
}
