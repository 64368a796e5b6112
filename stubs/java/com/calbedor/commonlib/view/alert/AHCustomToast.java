/*
 * Stand-in for the host's common library toast, which cannot be had. Shows a plain short Toast.
 */
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public final class AHCustomToast {

    private AHCustomToast() {
    }

    /**
     * @param kind callers pass Toast.LENGTH_SHORT (0) or 1 for a success message; either way the
     *             text is shown as a short toast
     */
    public static Toast makeTextShow(Context context, int kind, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
