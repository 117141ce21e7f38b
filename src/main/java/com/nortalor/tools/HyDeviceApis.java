/*
 * Gathers device facts for analytics presets from Android itself: secure settings, display
 * metrics, configuration, system services, Build fields and the default time zone. Each method is
 * one independent read with no shared state. Those that need resources or system services take the
 * activity for them, and the Build- and time-based ones take no argument.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

/**
 * Device values for the analytics presets, each read from Android's own APIs.
 */
public class HyDeviceApis {

	public static String getDeviceID(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getScreenHeight(Activity activity) {
		// Values come from the current display metrics, so width and height swap when the
		// orientation changes.
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * "tablet" for a large or extra-large screen, else "phone".
	 */
	public static String getDeviceType(Activity activity) {
		// The mask keeps only the size bits of screenLayout; LARGE and XLARGE are the only sizes
		// at or above LARGE, so both give tablet, while SMALL, NORMAL and UNDEFINED give phone.
		int size = activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}

	/**
	 * The active network's type name, such as "WIFI" or "MOBILE", or "NONE" when not connected.
	 */
	public static String getNetworkType(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network; the check maps that case
		// and a known but disconnected network to NONE.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
	}

	public static String getCarrier(Activity activity) {
		TelephonyManager manager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}

	public static boolean getIsEmulator(Activity activity) {
		// A guess from the build fingerprint and model strings: matching any one test gives true,
		// and a device that matches none counts as real hardware.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for");
	}

	public static String getSystemLanguageType(Activity activity) {
		// Only the language code, such as en or zh, without the country.
		return activity.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Total memory in bytes.
	 */
	public static long getTotalMemory(Activity activity) {
		ActivityManager manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(info);
		// totalMem is filled in by getMemoryInfo and is in bytes.
		return info.totalMem;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getOsType() {
		return "Android";
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * The default time zone's current offset from UTC in hours, e.g. 8.0.
	 */
	public static double getZoneOffset() {
		// The offset at the current instant includes daylight saving; dividing milliseconds by
		// 3600000.0 gives hours, e.g. 19800000 ms becomes 5.5.
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
	}
}
