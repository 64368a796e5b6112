/*
 * Stand-in for the host library's DialogUtils: a one-button prompt, built but not shown.
 */
package com.calbedor.mainlib.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public enum CLICK_LISTENER {
        LEFT, CENTER, RIGHT
    }

    public interface PromptListener {
        void onClick(CLICK_LISTENER which);
    }

    public static Dialog showDialog(Context context, String message, String buttonText,
                                    final PromptListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(CLICK_LISTENER.CENTER);
                        }
                    }
                })
                .create();
    }
}
