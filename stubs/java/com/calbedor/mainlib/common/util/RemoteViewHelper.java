/*
 * Stand-in for the host library's RemoteViewHelper: the radio notification built from this
 * app's layout ahlib_radio_notification (looked up by name).
 */
package com.calbedor.mainlib.common.util;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

public class RemoteViewHelper {
    public static RemoteViews createRadioServiceRemoteViews(Context context) {
        int layout = context.getResources().getIdentifier("ahlib_radio_notification", "layout",
                context.getPackageName());
        return new RemoteViews(context.getPackageName(), layout);
    }

    public static void changeRadioServiceRemoteViews(RemoteViews views, Context context, String title,
                                                     String subTitle, PendingIntent playPause, boolean isPlaying,
                                                     boolean isLive, boolean hasNext, PendingIntent next) {
        int titleId = id(context, "ahlib_notify_title");
        int subTitleId = id(context, "ahlib_notify_subtitle");
        int playId = id(context, "ahlib_notify_play_pause");
        int nextId = id(context, "ahlib_notify_next");
        views.setTextViewText(titleId, title);
        views.setTextViewText(subTitleId, subTitle);
        views.setImageViewResource(playId,
                isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        views.setContentDescription(playId, isPlaying ? "暂停" : "播放");
        views.setOnClickPendingIntent(playId, playPause);
        boolean nextEnabled = hasNext && !isLive;
        views.setViewVisibility(nextId, nextEnabled ? View.VISIBLE : View.GONE);
        views.setBoolean(nextId, "setEnabled", nextEnabled);
        views.setOnClickPendingIntent(nextId, next);
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
