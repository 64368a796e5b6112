/*
 * Stand-in for the host's main library share sheet, which cannot be had; the host's share
 * service is not rebuilt. A bottom drawer (see AHUpDrawer) that keeps the share information it
 * is given, shows title, link and audio link, and offers one "分享链接" button that hands title and link to
 * the system share chooser (ACTION_SEND, text/plain) and closes the drawer.
 */
package com.calbedor.mainlib.business.view.sharedrawer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.common.bean.ShareEventEntity;

public class AHShareDrawer extends AHUpDrawer {

    private TextView mTitleView;
    private TextView mUrlView;
    private TextView mMusicView;
    private String mTitle;
    private String mImageUrl;
    private String mShareUrl;
    private int mShareType;
    private ShareEventEntity mShareEventEntity;
    private String mMusicUrl;
    private String mImageUrlLogo;

    public AHShareDrawer(Context context) {
        super(context);
        buildShareSheet();
    }

    public AHShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildShareSheet();
    }

    private void buildShareSheet() {
        int pad = ScreenUtils.dpToPxInt(context, 12);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        TextView heading = new TextView(context);
        heading.setText("分享到");
        heading.setTextSize(16);
        heading.setTextColor(Color.BLACK);
        heading.setGravity(Gravity.CENTER);
        box.addView(heading);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.DKGRAY);
        mTitleView.setPadding(0, pad, 0, 0);
        box.addView(mTitleView);
        mUrlView = new TextView(context);
        mUrlView.setTextColor(Color.GRAY);
        mUrlView.setTextSize(12);
        box.addView(mUrlView);
        mMusicView = new TextView(context);
        mMusicView.setTextColor(Color.GRAY);
        mMusicView.setTextSize(12);
        box.addView(mMusicView);
        Button shareButton = new Button(context);
        shareButton.setText("分享链接");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        box.addView(shareButton);
        addDrawerChildView(box);
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, mShareUrl == null ? mTitle : mTitle + " " + mShareUrl);
        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // nothing can share text on this device
        }
        closeDrawer();
    }

    /**
     * @param shareType 18 = live, 19 = on-demand
     */
    public void setShareInfo(String title, String imageUrl, String shareUrl, int shareType,
            ShareEventEntity shareEventEntity) {
        mTitle = title;
        mImageUrl = imageUrl;
        mShareUrl = shareUrl;
        mShareType = shareType;
        mShareEventEntity = shareEventEntity;
        mTitleView.setText(title);
        mUrlView.setText(shareUrl);
    }

    public void setMusicUrl(String musicUrl) {
        mMusicUrl = musicUrl;
        mMusicView.setText(musicUrl);
    }

    public void setImageUrlLogo(String imageUrlLogo) {
        mImageUrlLogo = imageUrlLogo;
    }

    public boolean isOpen() {
        return isOpenDrawer();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public int getShareType() {
        return mShareType;
    }

    public String getMusicUrl() {
        return mMusicUrl;
    }
}
