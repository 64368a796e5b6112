/*
 * Stand-in for the host's common library two-button dialog, which cannot be had. Built in code:
 * a title, a message and a row with a cancel and an OK button. Each button calls its listener
 * (which may be null) and then dismisses the dialog. The cancel button shows only after
 * setCancelBtnOnClickListener, and the title only after setTitle.
 */
package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * The OK button is bound at construction with its default label and no listener, so it is visible
 * and dismisses the dialog even if setOkBtnOnClickListener is never called. A null or empty title
 * hides the title row again, and setTitle(int) resolves the resource text through the dialog's
 * context.
 */
public class AHCustomDialog extends Dialog {

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final Button mOkButton;
    private final Button mCancelButton;

    public AHCustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = ScreenUtils.dpToPxInt(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth(ScreenUtils.dpToPxInt(context, 280));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dpToPxInt(context, 6));
        root.setBackground(background);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setTextSize(15);
        mMessageView.setTextColor(Color.DKGRAY);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(0, pad / 2, 0, pad);
        root.addView(mMessageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancelButton = new Button(context);
        mCancelButton.setText("取消");
        mCancelButton.setVisibility(View.GONE);
        mOkButton = new Button(context);
        mOkButton.setText("确定");
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mOkButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bind(mOkButton, null, null);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public void setOkBtnOnClickListener(String text, View.OnClickListener listener) {
        bind(mOkButton, text, listener);
    }

    public void setCancelBtnOnClickListener(String text, View.OnClickListener listener) {
        bind(mCancelButton, text, listener);
    }

    private void bind(Button button, String text, final View.OnClickListener listener) {
        if (text != null) {
            button.setText(text);
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public Button getOkButton() {
        return mOkButton;
    }

    public Button getCancelButton() {
        return mCancelButton;
    }
}
