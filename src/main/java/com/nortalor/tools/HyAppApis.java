/*
 * Reads app facts for analytics from PackageManager: manifest meta-data by key, and the version
 * name and first install time from PackageInfo. A failed lookup is logged and turned into null.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class HyAppApis {

	/**
	 * The analytics app id from the manifest's NORTALOR_APP_ID, or null when absent.
	 */
	public static String getAppId(Activity activity) {
		return getMetaData(activity, "NORTALOR_APP_ID");
	}

	public static String getAppVersionName(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		// Null when the package info could not be read.
		return info == null ? null : info.versionName;
	}

	public static String getBundleId(Activity activity) {
		return activity.getPackageName();
	}

	public static String getAppInstallTime(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		// firstInstallTime is in milliseconds since the epoch; a null pattern means the default
		// yyyy-MM-dd HH:mm:ss.SSS in the default time zone.
		return info == null ? null : NortaLorUtils.getTimeFormate(info.firstInstallTime, null);
	}

	/**
	 * Package-private so that NortaLorWebApi can read NORTALOR_SERVER_URL through it; non-string
	 * values such as numbers come back through toString.
	 */
	static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all, which also gives
			// null.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("NortaLor", "meta-data " + key + " not readable", e);
			return null;
		}
	}

	private static PackageInfo getPackageInfo(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("NortaLor", "package info not readable", e);
			return null;
		}
	}
}
