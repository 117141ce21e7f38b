/*
 * Reports SDK usage events to a stats server and offers small helpers for thread checks and error
 * dialogs. sendData turns an event type and optional extra text into a parameter map, refusing
 * while the caller is the splash activity, and hands it to sendSDKStutas. sendSDKStutas builds a
 * GET query string, sends it on a background thread and logs the server's boolean "result".
 * sendDevEngine probes for a game engine class and reports which one it found. The class is used
 * through the lazily created instance from getInstance, except showErrorDialog, which is static.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;

import com.torberio.game.proxy.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SDKUtils {

	private static SDKUtils instance;

	private SDKUtils() {

	}

	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static SDKUtils getInstance() {
		if (instance == null) {
			synchronized (SDKUtils.class) {
				if (instance == null) {
					instance = new SDKUtils();
				}
			}
		}
		return instance;

	}

	/**
	 * Returns at once; the request, the response parse and the logging all run on the executor's
	 * thread, and every exception there is printed and swallowed.
	 */
	public void sendSDKStutas(final Map<String, String> params) {

		// Each call creates its own single-thread executor, so the request never runs on the
		// caller's thread. Its worker ends once the request is done.
		ExecutorService executorService = Executors.newSingleThreadExecutor();

		executorService.execute(new Runnable() {

			@Override
			public void run() {

				InputStream ins = null;
				try {

					// Example: {type=onCreate, product=P} becomes "?type=onCreate&product=P&"
					// (pair order follows the HashMap), and the delete below drops the trailing
					// "&".
					StringBuffer sb = new StringBuffer();
					sb.append("?");
					if (!params.isEmpty()) {
						for (String key : params.keySet()) {
							sb.append(key + "=" + params.get(key));
							sb.append("&");
						}

					}
					// With an empty map the buffer holds only "?", and deleting its last character
					// leaves the bare server URL with no query.
					URL url = new URL("http://dev.stats.example/client"
							+ sb.delete(sb.length() - 1, sb.length())
									.toString());

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);

					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.connect();
					// getResponseCode runs before getInputStream, and an error status makes
					// getInputStream throw into the catch.
					int responseCode = conn.getResponseCode();
					ins = conn.getInputStream();

					byte[] b = new byte[1024];
					StringBuffer sb2 = new StringBuffer();

					// Only one read is made, so at most the first 1024 bytes reach the JSON parse.
					int len = ins.read(b, 0, 1024);
					if (len != -1) {
						sb2.append(new String(b, 0, len));
					}
					// The body must be a JSON object with a boolean "result"; anything else throws
					// a JSONException, which the catch handles without logging the event.
					JSONObject jsonObject = new JSONObject(sb2.toString());
					boolean result = jsonObject.getBoolean("result");

					LogUtils.d("Send Data -->Type = " + params.get("type")
							+ "\nSending URL = " + url.toString()
							+ "\nResponse Code = " + responseCode
							+ "\nHandle Result = " + result);
		

					ins.close();

				} catch (Exception e) {
					e.printStackTrace();
					if (ins != null) {
						try {
							ins.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

				}

			}
		});
		executorService.shutdown();
	}

	public void sendData(Activity context, String type) {
		sendData(context, type, "");

	}

	public void sendData(final Activity context, String type, String ext) {

		// Calls made from the splash screen send nothing; instead a long toast, posted to the UI
		// thread, tells the developer to call these methods only from the game's own Activity.
		if (context instanceof XMSplashActivity) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "只需在游戏自己的Activity中调用各个接口，请不要在Splash界面调用！",
							Toast.LENGTH_LONG).show();

				}
			});
			return;
		}

		// Every event carries its type and the product code; some types add one more key, filled
		// from the activity or from ext.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("product", XMUtils.getProductCode(context));

		if ("pkgCheck".equals(type)) {
			params.put("packageName", context.getPackageName());
		} else if ("devEngine".equals(type)) {
			params.put("devEngine", ext);
		} else if ("platform".equals(type)) {
			params.put("platform", ext);
		}

		// A non-empty ext is also stored under "ext", so sendData(ctx, "platform", "android")
		// sends type, product, platform=android and ext=android.
		if (!"".equals(ext) && ext != null) {
			params.put("ext", ext);

		}

		SDKUtils.getInstance().sendSDKStutas(params);
	}

	/**
	 * Class.forName either returns a class or throws, so the first engine class that loads decides
	 * the report and ends the method; the order is Unity3D, Adobe AIR, then Cocos2d-x.
	 */
	public void sendDevEngine(Activity context) {
		// Unity3D
		Class c = null;
		try {
			c = Class.forName("com.unity3d.player.UnityPlayerActivity");
			if (c != null) {
				LogUtils.i("DevEngine is Unity3D");
				SDKUtils.getInstance().sendData(context, "unity3d");
				return;
			}
		} catch (ClassNotFoundException e) {

		}
		try {
			c = Class.forName("com.adobe.fre.FREContext");
			if (c != null) {
				LogUtils.i("DevEngine is AdobeAir");
				SDKUtils.getInstance().sendData(context, "adobeair");
				return;
			}
		} catch (ClassNotFoundException e) {

		}
		try {
			c = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
			if (c != null) {
				LogUtils.i("DevEngine is Cocos2d-x");
				SDKUtils.getInstance().sendData(context, "cocos2dx");
				return;
			}
		} catch (ClassNotFoundException e) {

		}

		// c is still null here only when all three lookups threw, which is then reported as plain
		// Java.
		if (c == null) {
			LogUtils.i("DevEngine is Java");
			SDKUtils.getInstance().sendData(context, "java");
		}
	}

	/**
	 * True when the calling thread's looper is the main looper; a thread with no looper gets null
	 * here and so counts as not main.
	 */
	public boolean isMainThread() {

		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		LogUtils.i("isMainThread = " + isMainThread);
		return isMainThread;

	}

	/**
	 * Builds the dialog on the activity's UI thread, so it can be called from any thread. Back and
	 * outside touches cannot dismiss it; only the "Yes" button can.
	 */
	public static void showErrorDialog(final Activity activity,
			final String errorInfo) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setTitle("An error had occured !!!");
				builder.setMessage("Error Info : \n" + errorInfo);

				builder.setPositiveButton("Yes", new ErrorDialogClickListener());

				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}
		});

	}

}
