/*
 * Lifecycle and application hooks that, in this class, only write one debug log line naming the
 * event. None of the hooks uses the activity or intent it receives beyond that log line, so
 * overriding any of them changes nothing else here.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

import com.torberio.game.proxy.util.LogUtils;

/**
 * Base of the lifecycle stub: each hook logs the event it receives before the subclass checks the
 * thread and reports it.
 */
public class XMStatActivityStub {

	public void applicationInit(Activity activity) {
		LogUtils.d("stat applicationInit");
	}

	public void onCreate(Activity activity) {
		LogUtils.d("stat onCreate");
	}

	public void onStart(Activity activity) {
		LogUtils.d("stat onStart");
	}

	public void onResume(Activity activity) {
		LogUtils.d("stat onResume");
	}

	public void onPause(Activity activity) {
		LogUtils.d("stat onPause");
	}

	public void onStop(Activity activity) {
		LogUtils.d("stat onStop");
	}

	public void onRestart(Activity activity) {
		LogUtils.d("stat onRestart");
	}

	public void onDestroy(Activity activity) {
		LogUtils.d("stat onDestroy");
	}

	public void applicationDestroy(Activity activity) {
		LogUtils.d("stat applicationDestroy");
	}

	/**
	 * Only the request and result codes are logged; the result Intent is ignored.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogUtils.d("stat onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
	}

	/**
	 * The intent is logged through its toString, so a null intent prints as "null".
	 */
	public void onNewIntent(Intent intent) {
		LogUtils.d("stat onNewIntent " + intent);
	}
}
