/*
 * Static logger over android.util.Log with five families, v, d, i, w and e, whose overloads all
 * funnel into a three-argument form. That form first recomputes the shared current level through
 * checkLogController and prints only if that level allows it. The level comes from the first
 * source that supplies one: a properties file on external storage, then a JSON asset, then
 * manifest meta-data, and finally the isDebug and setLogLevel settings. The asset and meta-data
 * sources need setContext to have been called first. Messages can be prefixed with the process id,
 * thread id, caller line and caller method.
 */
package com.torberio.game.proxy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
	/**
	 * Tag used by the overloads that take no tag, until setLogTag replaces it.
	 */
	public static final String DEFAULT_TAG = "XM";

	public static final int LOG_LEVEL_VERBOSE = 0;
	public static final int LOG_LEVEL_DEBUG = 1;
	public static final int LOG_LEVEL_INFO = 2;
	public static final int LOG_LEVEL_WARN = 3;
	public static final int LOG_LEVEL_ERROR = 4;
	private static final int LOG_LEVEL_NO_LOG = -1; // 不打印日志
	private static final int LOG_LEVEL_DEFAULT = -1; // 默认即不打印日志

	private static String TAG = DEFAULT_TAG;
	/**
	 * Rewritten on every log call by checkLogController; it starts at -1, so nothing prints before
	 * a source supplies a level.
	 */
	private static int CURRENT_LOG_LEVEL = LOG_LEVEL_DEFAULT;

	/**
	 * 是否debug模式 <br>
	 * 
	 * 如果是true：使用代码中设置的日志等级，未设定时默认为LOG_LEVEL_ERROR
	 * 如果是false：代码中设定的日志等级不生效
	 */
	private static boolean logIsDebug = false;
	/**
	 * Defaults to 4. Because a method prints when the current level is at least its own constant,
	 * isDebug(true) with no file or meta-data setting lets all five families print.
	 */
	private static int codeLogLevel = LOG_LEVEL_ERROR;
	private static boolean isDetailMsg = true;

	/**
	 * VERBOSE输出
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		v(tag, msg, null);
	}

	public static void v(String msg, Throwable tr) {
		v(TAG, msg, tr);
	}

	public static void v(Throwable t) {
		// The Throwable-only overloads go through the (msg, tr) form, so they log under TAG with
		// an empty message plus any prefix.
		v("", t);
	}

	public static void v(String tag, String msg, Throwable tr) {
		checkLogController();
		// Example: with the current level at 2, v, d and i print, while w (3) and e (4) do not.
		if (CURRENT_LOG_LEVEL >= LOG_LEVEL_VERBOSE) {
			Log.v(tag, buildMessage(msg), tr);
		}
	}

	/**
	 * DebugLog输出
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void d(String msg, Throwable tr) {
		d(TAG, msg, tr);
	}

	public static void d(Throwable t) {
		d("", t);
	}

	public static void d(String tag, String msg, Throwable tr) {
		checkLogController();
		if (CURRENT_LOG_LEVEL >= LOG_LEVEL_DEBUG) {
			Log.d(tag, buildMessage(msg), tr);
		}
	}

	/**
	 * InfoLog输出
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		i(tag, msg, null);
	}

	public static void i(String msg, Throwable tr) {
		i(TAG, msg, tr);
	}

	public static void i(Throwable t) {
		i("", t);
	}

	public static void i(String tag, String msg, Throwable tr) {
		checkLogController();
		if (CURRENT_LOG_LEVEL >= LOG_LEVEL_INFO) {
			Log.i(tag, buildMessage(msg), tr);
		}
	}

	/**
	 * WarnLog输出
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	public static void w(String msg, Throwable tr) {
		w(TAG, msg, tr);
	}

	public static void w(Throwable t) {
		w("", t);
	}

	public static void w(String tag, String msg, Throwable tr) {
		checkLogController();
		if (CURRENT_LOG_LEVEL >= LOG_LEVEL_WARN) {
			Log.w(tag, buildMessage(msg), tr);
		}
	}

	/**
	 * ErrorLog输出
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String msg, Throwable tr) {
		e(TAG, msg, tr);
	}

	public static void e(Throwable t) {
		e("", t);
	}

	public static void e(String tag, String msg, Throwable tr) {
		checkLogController();
		if (CURRENT_LOG_LEVEL >= LOG_LEVEL_ERROR) {
			Log.e(tag, buildMessage(msg), tr);
		}
	}

	private static void checkLogController() {
		// Short-circuit order makes the external file override the internal config, which
		// overrides the code settings. When all three are false, this only repeats the -1 that
		// checkCodeConfig already stored.
		if (!(checkExternalConfig() || checkInternalConfig() || checkCodeConfig())) {
			CURRENT_LOG_LEVEL = LOG_LEVEL_NO_LOG;
		}
	}

	private static boolean checkCodeConfig() {
		// Reached only when no file or meta-data supplies a level. isDebug(false) forces -1,
		// whatever setLogLevel chose.
		if (logIsDebug) {
			CURRENT_LOG_LEVEL = codeLogLevel;
		} else {
			CURRENT_LOG_LEVEL = LOG_LEVEL_NO_LOG;
		}
		return logIsDebug;
	}

	private static boolean checkInternalConfig() {
		// 首先检查XM的配置文件，并且判断是否需要打印日志
		String level = getXMConfigValue(EXTERNAL_FILE_KEY_LOGLEVEL);

		if (level != null) {
			// A non-numeric value throws NumberFormatException out of the logging call. Numeric
			// values are clamped to the range -1 to 4, so "9" becomes 4 and "-3" becomes -1.
			int l = Integer.valueOf(level);
			l = l > LOG_LEVEL_ERROR ? LOG_LEVEL_ERROR : l;
			l = l < LOG_LEVEL_NO_LOG ? LOG_LEVEL_NO_LOG : l;
			CURRENT_LOG_LEVEL = l;
			return true;
		}
		// Once a meta-data bundle has been read, a missing key leaves metaData null and it is not
		// queried again. With no context, the lookup is retried on the next call.
		if (!isLoadedInternalMetaData) {
			metaData = getMetaData(EXTERNAL_FILE_KEY_LOGLEVEL);
		}
		if (metaData != null) {
			Integer l = Integer.valueOf(metaData);
			l = l > LOG_LEVEL_ERROR ? LOG_LEVEL_ERROR : l;
			l = l < LOG_LEVEL_NO_LOG ? LOG_LEVEL_NO_LOG : l;
			CURRENT_LOG_LEVEL = l;
			return true;
		}

		return false;
	}

	private static boolean checkExternalConfig() {

		// 首先检查外部配置文件，并且判断是否需要打印日志
		if (!isLoadedExternalConfig) {
			// The flag is set only on a successful load, so while the file is absent every log
			// call checks storage again.
			properties = getExternalPropertiesFile();
		}
		if (properties != null) {
			String level = properties.getProperty(EXTERNAL_FILE_KEY_LOGLEVEL);
			if (level != null) {
				int l = Integer.valueOf(level);
				l = l > LOG_LEVEL_ERROR ? LOG_LEVEL_ERROR : l;
				l = l < LOG_LEVEL_NO_LOG ? LOG_LEVEL_NO_LOG : l;
				CURRENT_LOG_LEVEL = l;
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否在Debug模式 如果是false： 代码中设定的日志等级不生效 如果是true：在代码中允许设定日志等级的时候，使用代码设定的等级
	 * 
	 * @param isDebug
	 */
	public static void isDebug(boolean isDebug) {
		logIsDebug = isDebug;
	}

	/**
	 * 设置log的等级，默认为LOG_LEVEL_ERROR
	 * 
	 * @param level
	 *            只能是 LogUtils.LOG_LEVEL_VERBOSE(0) 或
	 *            LogUtils.LOG_LEVEL_DEBUG(1)或 LogUtils.LOG_LEVEL_INFO(2) 或
	 *            LogUtils.LOG_LEVEL_WARN(3) 或 LogUtils.LOG_LEVEL_ERROR（4）
	 */
	public static void setLogLevel(int level) {
		// Clamped to 0..4, so setLogLevel(-1) becomes 0. Silencing through the code settings needs
		// isDebug(false) instead.
		level = level > LOG_LEVEL_ERROR ? LOG_LEVEL_ERROR : level;
		level = level < LOG_LEVEL_VERBOSE ? LOG_LEVEL_VERBOSE : level;
		codeLogLevel = level;
	}

	private static final String EXTERNAL_FILE_KEY_LOGLEVEL = "loglevel";
	private static final String EXTERNAL_FILE_NAME = "lj_log_config.properties";
	private static Properties properties;
	private static boolean isLoadedExternalConfig = false;

	private static Properties getExternalPropertiesFile() {
		// Without mounted external storage, this source yields nothing.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		// The path is the external storage root plus the fixed file name.
		StringBuilder sb = new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		sb.append(File.separator);
		sb.append(EXTERNAL_FILE_NAME);
		File file = new File(sb.toString());
		if (!file.exists()) {
			return null;
		}
		// try-with-resources closes the stream. On IOException the method returns null with the
		// flag still false, so the next call retries.
		try (FileInputStream in = new FileInputStream(sb.toString())) {
			Properties properties = new Properties();
			properties.load(in);
			isLoadedExternalConfig = true;
			return properties;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 设置log的TAG
	 * 
	 * @param tag
	 */
	public static void setLogTag(String tag) {
		TAG = tag;
	}

	private static String XM_CONFIG_FILENAME = "xm_config_json_format";
	private static Map<String, String> map;
	private static boolean isLoadedInternalXMConfig = false;

	private static String getXMConfigValue(String key) {
		// Same retry pattern as the external file: until the asset parses, each lookup rereads it.
		if (!isLoadedInternalXMConfig) {
			map = getXMConfig();
		}
		if (map != null) {
			return map.get(key);
		}
		return null;

	}

	private static Map<String, String> getXMConfig() {
		try {
			// Without setContext, this returns null and the asset config is never consulted.
			if (getContext() != null) {
				InputStream is = getContext().getAssets().open(
						XM_CONFIG_FILENAME);
				InputStreamReader reader = new InputStreamReader(is);
				char[] buff = new char[1024];
				StringBuffer result = new StringBuffer();
				int readlen;
				// Reads in chunks of up to 1024 chars until read returns -1.
				while ((readlen = reader.read(buff)) > 0) {
					result.append(buff, 0, readlen);
				}
				is.close();
				JSONObject object = new JSONObject(result.toString());
				Iterator<String> it = object.keys();
				map = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next();
					// Every value is stored through toString, so a JSON number 3 becomes "3",
					// which Integer.valueOf accepts.
					String value = object.get(key).toString();
					map.put(key, value);
				}
				isLoadedInternalXMConfig = true;
				return map;
			}

		} catch (IOException e) {
		} catch (JSONException e) {
		}
		// Also reached when the asset is missing or is not valid JSON, since both exceptions are
		// swallowed.
		return null;
	}

	private static String metaData;
	private static boolean isLoadedInternalMetaData = false;

	private static String getMetaData(String key) {
		if (getContext() != null) {
			PackageManager packageManager = getContext().getPackageManager();
			ApplicationInfo applicationInfo;
			try {
				String packageName = getContext().getPackageName();
				applicationInfo = packageManager.getApplicationInfo(
						packageName, PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						Object object = applicationInfo.metaData.get(key);
						// Marked loaded as soon as the bundle exists, even when the key is absent.
						isLoadedInternalMetaData = true;
						if (object != null) {
							return object.toString();
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return null;
	}

	private static Context mContext;

	/**
	 * Supplies the assets and the package manager for the internal sources; until it is set, only
	 * the external file and the code settings apply.
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 在Log消息前添加日志标识和一些特殊信息
	 */
	private static String buildMessage(String message) {
		if (!isDetailMsg) {
			return message;
		}

		// stack[0] is buildMessage itself, followed by the LogUtils frames of the overload chain,
		// so the first frame whose simple class name is not LogUtils is the caller.
		StackTraceElement[] stack = (new Throwable()).fillInStackTrace()
				.getStackTrace();

		int currentIndex = -1;
		for (int i = 0; i < stack.length; i++) {
			// Only the simple class name is compared, so a class named LogUtils in any package is
			// skipped as well.
			if (!stack[i].getClassName().substring(
					stack[i].getClassName().lastIndexOf('.') + 1).equals(
					"LogUtils")) {
				currentIndex = i;
				break;
			}
		}

		String caller = "<unknown>";
		String callerlines = "<unknown>";
		// No caller outside LogUtils was found, e.g. the stack trace is empty
		if (currentIndex >= 0) {
			String callingClass = stack[currentIndex].getClassName();
			callingClass = callingClass
					.substring(callingClass.lastIndexOf('.') + 1);
			// Gives a form such as MainActivity.onCreate, with the package stripped.
			caller = callingClass + "." + stack[currentIndex].getMethodName();
			callerlines = stack[currentIndex].getLineNumber() + "";
		}

		// Example output: "[1234-1250-42] MainActivity.onCreate: hello", with the line number
		// placed before the caller.
		return String.format(Locale.CHINA, "[%d-%d-%s] %s: %s",
				android.os.Process.myPid(), android.os.Process.myTid(),
				callerlines, caller, message);
	}

	/**
	 * 设置是否在日志消息前添加进程、线程和调用位置信息
	 * 
	 * @param isDetailMsg
	 */
	public static void isDetailMsg(boolean isDetailMsg) {
		LogUtils.isDetailMsg = isDetailMsg;
	}

}
