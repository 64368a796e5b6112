/*
 * Stand-in for the host's main library comment-input drawer, which cannot be had. A bottom
 * drawer (see AHUpDrawer) with a title line, a "发表" finish button and an EditText.
 * closeDrawer() - also reached by a tap on the dimmed background - hides it, hides the soft
 * keyboard and calls OnEditDrawerCloseListener.onClose(); the typed text is kept.
 */
package com.calbedor.mainlib.common.view.drawerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;

public class AHEditDrawer extends AHUpDrawer {

    public interface OnEditDrawerCloseListener {
        void onClose();
    }

    private TextView mTitleView;
    private Button mFinishButton;
    private EditText mEdit;
    private OnEditDrawerCloseListener mCloseListener;

    public AHEditDrawer(Context context) {
        super(context);
        buildEditor();
    }

    public AHEditDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildEditor();
    }

    private void buildEditor() {
        setCancelButtonEnable(false);
        int pad = ScreenUtils.dpToPxInt(context, 10);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(16);
        mTitleView.setTextColor(Color.BLACK);
        top.addView(mTitleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mFinishButton = new Button(context);
        mFinishButton.setText("发表");
        top.addView(mFinishButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        box.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mEdit = new EditText(context);
        mEdit.setGravity(Gravity.TOP | Gravity.START);
        mEdit.setMinLines(3);
        mEdit.setMaxLines(5);
        box.addView(mEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addDrawerChildView(box);
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
        mEdit.requestFocus();
    }

    @Override
    public void closeDrawer() {
        boolean wasOpen = isOpenDrawer();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEdit.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        }
        super.closeDrawer();
        if (wasOpen && mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    public void setOnEditDrawerCloseListener(OnEditDrawerCloseListener listener) {
        mCloseListener = listener;
    }

    /** The "发表" button's click listener. */
    public void setOnFinishClickListener(OnClickListener listener) {
        mFinishButton.setOnClickListener(listener);
    }

    public String getEditContent() {
        return mEdit.getText().toString();
    }

    public void setEditText(String text) {
        mEdit.setText(text == null ? "" : text);
        mEdit.setSelection(mEdit.getText().length());
    }

    public void setEditorHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setCommentTitleTip(String title) {
        mTitleView.setText(title);
    }

    public String getCommentTitleTip() {
        return mTitleView.getText().toString();
    }

    public EditText getEdit() {
        return mEdit;
    }

    public Button getFinishButton() {
        return mFinishButton;
    }
}
