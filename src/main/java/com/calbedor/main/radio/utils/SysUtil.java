/*
 * Static helpers for an Android app: version caching and a first-use check in SharedPreferences,
 * two stored car-comparison slots, network and time-format checks, package install and launch
 * helpers, launcher shortcut creation and small platform probes. Each method stands alone; the
 * only shared state is the cached version name and the preference files they read and write.
 */
package com.calbedor.main.radio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.radio.beans.AppRecommandEntity;
import com.calbedor.mainlib.business.view.dialog.AHAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SysUtil {

	/**
	 * 当前版本号
	 */
	private static String currentVersionName = "";
	
	public static final String PACKAGE_NAME = "com.miravex.autohome";
	
	public static String getVersionName() {
		// An empty cache means not yet loaded, and after a lookup failure it stays empty, so the
		// package lookup runs again on each call.
		if (!TextUtils.isEmpty(currentVersionName)) {
			return currentVersionName;
		}
		try{
			currentVersionName = PluginContext.getInstance().getContext().getPackageManager().getPackageInfo(PACKAGE_NAME,
				PackageManager.GET_CONFIGURATIONS).versionName;
		}catch(PackageManager.NameNotFoundException e){
			currentVersionName="";
		}
		return currentVersionName;
	}
	
	/**
	 * 记录是否第一次使用app表示
	 * 
	 * @param context
	 */
	public static void setFirstUseApp(Context context) {
		// Stores the current version, after which isFirstUseApp returns false until the version
		// changes.
		SharedPreferences sp = context.getSharedPreferences("XAUTH_RADIO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("version", getVersionName());
		editor.commit();
	}

	/**
	 * 是否第一次使用app
	 * 
	 * @param context
	 */
	public static boolean isFirstUseApp(Context context) {
		SharedPreferences sp = context.getSharedPreferences("XAUTH_RADIO",
				Context.MODE_PRIVATE);
		String oldVersionName = sp.getString("version", "");
		// True when no version is stored yet or the stored one differs, so each new version counts
		// as a first use.
		if (!oldVersionName.equals(getVersionName())) {
			return true;
		}
		return false;
	}

	/**
	 * 获取更新版本Code
	 */
	public static int replaceVersion(String versionCode) {
		int versionInt = 250;
		try {
			// Dots are stripped and the rest read as an int, so "3.1.2" becomes 312; a null or
			// non-numeric input falls back to 250.
			versionInt = Integer.parseInt(versionCode.replace(".", ""));
		} catch (Exception e) {
		}
		return versionInt;
	}

	public static void DialogShowCardStorageLow(final Activity ctx, String Msg) {
		// A null or finishing activity gets no dialog; confirming the dialog finishes the
		// activity.
		if (ctx == null || ctx.isFinishing()) {
			return;
		}
		new AHAlertDialog.Builder(ctx).setMessage(Msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ctx.finish();
					}
				}).show();
	}



	public static int getCarCompareCounts(Context context) {

		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		String dataLeft = sp.getString("CarCompareLeft", "");
		String dataRight = sp.getString("CarCompareRight", "");
		// Counts the non-empty comparison slots, giving 0, 1 or 2.
		if (!TextUtils.isEmpty(dataLeft) && !TextUtils.isEmpty(dataRight))
			return 2;
		else if (TextUtils.isEmpty(dataLeft) && TextUtils.isEmpty(dataRight))
			return 0;
		else
			return 1;
	}

	/**
	 * 清除第一对比车
	 * 
	 * @param context
	 */
	public static void clearLeftCarCompare(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CarCompareLeft", "");
		editor.commit();
	}

	/**
	 * 清除第二对比车
	 * 
	 * @param context
	 */
	public static void clearRightCarCompare(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CarCompareRight", "");
		editor.commit();
	}

	/**
	 * 清除所有车
	 * 
	 * @param context
	 */
	public static void clearCarCompare(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CarCompareLeft", "");
		editor.putString("CarCompareRight", "");
		editor.commit();
	}

	/**
	 * 
	 * @param leftSpecID
	 * @param leftSpecName
	 */
	public static void setCarCompareLeft(Context context, String leftSpecID,
			String leftSpecName) {

		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Each slot is stored as "id@name"; the getters below split on "@" and then split the name
		// on a second separator.
		editor.putString("CarCompareLeft", leftSpecID + "@" + leftSpecName);
		editor.commit();

	}

	/**
	 * 
	 * @param rightSpecID
	 * @param rightSpecName
	 */
	public static void setCarCompareRight(Context context, String rightSpecID,
			String rightSpecName) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CarCompareRight", rightSpecID + "@" + rightSpecName);
		editor.commit();
	}
	public static String getCarCompareLeftSpecID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		String sourceData = sp.getString("CarCompareLeft", "");
		if (!TextUtils.isEmpty(sourceData)) {
			// The part before the first "@" is the spec ID.
			return sourceData.split("@")[0];
		}
		return "";
	}
	public static String getCarCompareLeftSeriesName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		String sourceData = sp.getString("CarCompareLeft", "");
		if (!TextUtils.isEmpty(sourceData)) {
			// The name part is read as series name and spec name around the second separator;
			// index 0 is the series and index 1 is the spec name.
			return sourceData.split("@")[1].split("\u32a3")[0];
		}
		return "";
	}
	public static String getCarCompareLeftSpecName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		String sourceData = sp.getString("CarCompareLeft", "");
		if (!TextUtils.isEmpty(sourceData)) {
			return sourceData.split("@")[1].split("\u32a3")[1];
		}
		return "";
	}
	public static String getCarCompareRightSpecID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		String sourceData = sp.getString("CarCompareRight", "");
		if (!TextUtils.isEmpty(sourceData)) {
			return sourceData.split("@")[0];
		}
		return "";
	}
	public static String getCarCompareRightSeriesName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		String sourceData = sp.getString("CarCompareRight", "");
		if (!TextUtils.isEmpty(sourceData)) {
			return sourceData.split("@")[1].split("\u32a3")[0];
		}
		return "";
	}
	public static String getCarCompareRightSpecName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CAR_COMPARE",
				Context.MODE_PRIVATE);
		String sourceData = sp.getString("CarCompareRight", "");
		if (!TextUtils.isEmpty(sourceData)) {
			return sourceData.split("@")[1].split("\u32a3")[1];
		}
		return "";
	}
	public static boolean isNetworkAvailable(Context context) {
		// A null context is reported as available; otherwise true only if some network reports
		// CONNECTED.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			} else {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * 根据日期选择显示格式并格式化：当天、当年、其他年份
	 * 
	 * @param timestamp
	 *            要格式化的时间
	 * @param todaySDF
	 *            当天数据时间显示格式
	 * @param thisYearSDF
	 *            当年（当天之前）时间显示格式
	 * @param otherSDF
	 *            其他时间显示格式
	 * @return
	 */
	public static String getTime(Date timestamp, String todaySDF,
			String thisYearSDF, String otherSDF) {
		String time;
		Date currentTime = timestamp;
		// The timestamp goes into one calendar and today's midnight into the other, and the
		// branches below compare the two.
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(currentTime);

		currentTime = new Date();
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(currentTime);
		// The boundary is today at 00:00:00.000. Anything after it uses todaySDF.
		targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
		targetCalendar.set(Calendar.MINUTE, 0);
		targetCalendar.set(Calendar.SECOND, 0);
		targetCalendar.set(Calendar.MILLISECOND, 0);

		// Times later today, and any future time, use todaySDF.
		if (dateCalendar.after(targetCalendar)) {
			SimpleDateFormat sfd = new SimpleDateFormat(todaySDF);
			time = sfd.format(timestamp);
		} else {
			// Earlier dates in the current year use thisYearSDF and older years use otherSDF. A
			// time exactly at the boundary falls through to otherSDF.
			if (dateCalendar.before(targetCalendar)) {
				// Example: a time from last month in the current year uses thisYearSDF, and one
				// from a prior year uses otherSDF.
				int isyear = dateCalendar.get(Calendar.YEAR);
				int currentyear = targetCalendar.get(Calendar.YEAR);
				if (isyear == currentyear) {
					SimpleDateFormat sfd = new SimpleDateFormat(thisYearSDF);
					time = sfd.format(timestamp);
				} else {
					SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
					time = sfd.format(timestamp);
				}
			} else {
				SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
				time = sfd.format(timestamp);
			}
		}
		return time;
	}

	public static boolean isInstalled(Context context, String packageName,
			String versionName) {

		// With a version given, both package name and version name must match exactly; an empty
		// version falls back to a package-only check.
		if (!TextUtils.isEmpty(versionName)) {
			List<PackageInfo> appList = context.getPackageManager()
					.getInstalledPackages(0);
			for (PackageInfo appInfo : appList) {

				if (appInfo.packageName.equals(packageName)
						&& appInfo.versionName.equals(versionName)) {
					return true;
				}
			}
			return false;
		} else {
			return isInstalled(context, packageName);
		}
	}

	private static boolean isInstalled(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			List<PackageInfo> appList = context.getPackageManager()
					.getInstalledPackages(0);
			for (PackageInfo appInfo : appList) {
				// Scans every installed package; an empty package name returns false straight
				// away.
				if (appInfo.packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void install(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the installer, and the archive MIME type
		// routes the URI to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void launchApp(Context context,
			AppRecommandEntity mAutoHomeViewModel) {

		// The entity's URL-scheme value is used as the package name for both the install check and
		// the launch intent.
		if (isInstalled(context, mAutoHomeViewModel.getAppUrlScheme(),
				mAutoHomeViewModel.getVersionName())) {
			try {
				Intent mIntent = context
						.getPackageManager()
						.getLaunchIntentForPackage(
								mAutoHomeViewModel.getAppUrlScheme());
				// A missing launch intent is skipped silently, and launch errors are only logged.
				if (mIntent != null) {
					context.startActivity(mIntent);
				}

			} catch (Exception e) {
				Log.e("SysUtil", e.toString());
			}
		} else {
			// If the app is not installed, the download link is opened instead.
			downloadApp(context, mAutoHomeViewModel);
		}
	}

	/**
	 * 
	 * @param context
	 * @param packageName
	 * @param versionName
	 *            传空会忽略版本
	 */
	public static boolean launchApp(Context context, String packageName,
			String versionName) {
		// Returns true only when the app is installed and its launch intent was found and started.
		if (isInstalled(context, packageName, versionName)) {
			try {
				Intent mIntent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				if (mIntent != null) {
					context.startActivity(mIntent);
					return true;
				}

			} catch (Exception e) {
				Log.e("SysUtil", e.toString());
			}
		}
		return false;
	}

	private static void downloadAppInsideBrowser(Context context, String url) {
	}

	public static void downloadApp(Context context,
			AppRecommandEntity mAutoHomeViewModel) {
		if (!(TextUtils.isEmpty(mAutoHomeViewModel.getDownUrl()))) {
			// URLs with the "insidebrowser" prefix go to downloadAppInsideBrowser; others open
			// with ACTION_VIEW so the system picks a handler.
			if (mAutoHomeViewModel.getDownUrl().startsWith("insidebrowser")) {
				downloadAppInsideBrowser(context,
						mAutoHomeViewModel.getDownUrl());
			} else {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mAutoHomeViewModel.getDownUrl()));
				context.startActivity(it);
			}
		}
	}

	public static void downloadApp(Context context, String url) {
		if (!(TextUtils.isEmpty(url))) {
			// Same routing as the entity overload, taking the URL directly.
			if (url.startsWith("insidebrowser")) {
				downloadAppInsideBrowser(context, url);
			} else {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(it);
			}
		}
	}

	/**
	 * 创建桌面快捷方式
	 */
	public static void createShortCut(Context mContext, int icon, int appname) {
		try {
			// Any error from the shortcut query also stops creation, so failing to read the
			// launcher's data never leads to an extra shortcut.
			if (hasShortcut(mContext)) {
				LogUtil.d("SHORTCUT", "快捷方式已经存在");
				return;
			}
		} catch (Exception e) {
			return;
		}

		LogUtil.d("SHORTCUT", "创建快捷方式");
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 设置名字
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "汽车之家");
		// The appname resource is only logged; the shortcut's label is the fixed string above,
		// which hasShortcut also matches.
		LogUtil.d("SHORTCUT", mContext.getString(appname));
		// 快捷方式的图标

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				mContext.getApplicationContext(), icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		// 设置启动程序
		Intent mIntent = new Intent(mContext.getApplicationContext(),
				mContext.getClass());
		mIntent.setAction(Intent.ACTION_MAIN);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);
		// 发送广播
		mContext.sendBroadcast(shortcutintent);

	}

	/**
	 * 判断桌面是否已经出现快捷图标,
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean hasShortcut(Context mContext) {
		boolean isExist = false;
		String authUri = "";
		// The launcher favorites authority is chosen by SDK level, below 8 versus 8 and up.
		if (Build.VERSION.SDK_INT < 8) {
			authUri = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			authUri = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri CONTENT_URI = Uri.parse(authUri);
		Cursor c = mContext.getContentResolver().query(CONTENT_URI,
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { "汽车之家" }, null);
		if (c != null) {
			if (c.getCount() > 0) {
				isExist = true;
			}
			// The cursor is closed before returning, and a null cursor simply means no shortcut.
			c.close();
		}
		return isExist;
	}


	public static boolean findActionBarTabsShowAtBottom() {
		try {
			// Probes by reflection for a setTabsShowAtBottom(boolean) method on ActionBar; any
			// failure, including a missing method, yields false.
			Class<?> ac = Class.forName("android.app.ActionBar");
			ac.getMethod("setTabsShowAtBottom", boolean.class);
			return true;
		} catch (Exception e) {
			return false;

		}
	}

	public static int getStatusBarHeight(Context ctx) {
		int result = 0;
		// Reads the platform's status_bar_height dimen by name and returns 0 if it is missing.
		int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = ctx.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
}
