/*
 * Checks whether the app may post notifications and, if not, shows a dialog whose OK button leads
 * to the system screen for the app's notifications. openSettingPushDialog decides and builds the
 * dialog, isNotificationEnabled asks NotificationManagerCompat, and openNotificationSettings picks
 * the settings intent by API level. The dialog is returned, so the caller can dismiss it later.
 */
package com.calbedor.main.radio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.calbedor.main.radio.R;

/**
 * Asks the user to turn on notifications for the app, so replies can reach them.
 */
public class NotificationsUtils {

    private static final String TAG = "NotificationsUtils";

    /**
     * Shows the "open push" dialog when the app's notifications are off, or always when
     * showAlways is true. OK opens the app's notification settings; cancel only closes it.
     *
     * @param hint       the dialog text, or null for the comment-reply hint
     * @param showAlways show the dialog even when notifications are on
     * @param from       where it was asked from (3 = after posting a comment), for the log
     * @return the dialog shown, or null when none was needed
     */
    public static AlertDialog openSettingPushDialog(final Activity activity, String hint,
            boolean showAlways, String from) {
        // Showing a dialog over a finishing Activity can fail with a BadTokenException, so nothing
        // is shown.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // With showAlways false and notifications on, no dialog is built, and null tells the
        // caller that none exists.
        if (!showAlways && isNotificationEnabled(activity)) {
            return null;
        }
        LogUtil.d(TAG, "open push dialog, from " + from);
        // An empty string counts as missing, so "" also gets the default hint.
        String message = TextUtils.isEmpty(hint)
                ? activity.getString(R.string.open_push_comments_hint) : hint;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.open_push_comments_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // activity is final so the click listener can start the settings screen
                        // from it later.
                        openNotificationSettings(activity);
                    }
                })
                .setNegativeButton(R.string.open_push_comments_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    private static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the app's notification settings, or its details page where there is none. */
    private static void openNotificationSettings(Context context) {
        String pkg = context.getPackageName();
        Intent intent;
        if (Build.VERSION.SDK_INT >= 21) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // Android 8+ reads the first extra, 5.0 to 7.1 the other two.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            intent.putExtra("app_package", pkg);
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            // The "package" scheme URI names the app whose details page opens.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no screen answers the intent, the exception is only logged; the dialog is already
        // closed, so the user stays where they were.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no notification settings screen", e);
        }
    }
}
