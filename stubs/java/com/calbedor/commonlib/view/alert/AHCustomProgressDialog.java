/*
 * Stand-in for the host's common library progress dialog, which cannot be had: a spinner and a
 * message, built in code.
 */
package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * The stub leaves the window's default background in place, unlike the two-button dialog.
 * getMessage returns the shown text as a String, which is empty when no message was set.
 */
public class AHCustomProgressDialog extends Dialog {

    private final TextView mMessageView;

    public AHCustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = ScreenUtils.dpToPxInt(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dpToPxInt(context, 6));
        root.setBackground(background);
        root.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextSize(15);
        mMessageView.setTextColor(Color.DKGRAY);
        mMessageView.setPadding(pad, 0, 0, 0);
        root.addView(mMessageView);
        setContentView(root);
    }

    /**
     * Creates the dialog with the message and shows it.
     */
    public static AHCustomProgressDialog show(Context context, String message) {
        AHCustomProgressDialog dialog = new AHCustomProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public String getMessage() {
        return mMessageView.getText().toString();
    }
}
