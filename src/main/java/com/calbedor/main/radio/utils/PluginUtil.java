/*
 * Opens other screens by firing ACTION_VIEW intents with custom-scheme URIs, passing arguments as
 * query parameters. Every launch goes through IntentHelper.
 */
package com.calbedor.main.radio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.common.util.IntentHelper;

public class PluginUtil {
	public static void viewUserDetailInfo(Context context, String userId, String userName) {
        // Uri.Builder encodes each query value, so user names with spaces or non-ASCII characters
        // survive the trip.
        Uri.Builder b = Uri.parse("autohome://otheruserinfo").buildUpon();
        b.appendQueryParameter("userid", userId);
        b.appendQueryParameter("username", userName);
        Uri uri = b.build();
        
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-Activity context, such as an application context, start the screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, i);
	}
	
	public static void viewSelfDetailInfo(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://userinfo/"));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, i);
	}
	
	public static void launchLoginAndRegisterPlugin(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/"));
        // No NEW_TASK flag is set here, unlike the profile methods.
        IntentHelper.startActivity(context, homeIntent);
	}
	
	public static void launchLoginAndRegisterPlugin(Activity context, int requestCode) {
        Intent homeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/"));
        // The result comes back to the activity's onActivityResult with this requestCode.
        IntentHelper.startActivityForResult(context, homeIntent, requestCode);
	}
	
	public static void gotoChatDetail(Context context, String commentId, String commentUserId, String sourceUserId,
			String appId, String objectId, String type, String tp) {

        // The seven arguments become query parameters in a fixed order under the chat-detail URI.
        Uri uri = Uri.parse("autohome://chatdetail").buildUpon().appendQueryParameter("commentid", commentId)
        		.appendQueryParameter("commentuserid",commentUserId).appendQueryParameter("sourceuserid", sourceUserId)
        		.appendQueryParameter("appid", appId).appendQueryParameter("objectid", objectId)
        		.appendQueryParameter("type", type).appendQueryParameter("tp", tp).build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, intent);
    }
}
