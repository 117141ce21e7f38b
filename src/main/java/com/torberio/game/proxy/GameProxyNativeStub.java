package com.torberio.game.proxy;

import android.app.Activity;

/**
 * Entry point of a native (Cocos2d-x) game: it keeps the game's activity, and the init result
 * goes back to native code through XMInitCallbackNativeImpl and JniHelper.
 */
public class GameProxyNativeStub {

	private static GameProxyNativeStub instance;

	private Activity activity;

	public static synchronized GameProxyNativeStub getInstance() {
		if (instance == null) {
			instance = new GameProxyNativeStub();
		}
		return instance;
	}

	/**
	 * May be called from the game's GL thread; init runs on the activity's UI thread.
	 */
	public void init(final Activity activity) {
		this.activity = activity;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().init(activity, new XMInitCallbackNativeImpl());
			}
		});
	}

	public void applicationDestroy() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameProxy.getInstance().applicationDestroy(activity);
			}
		});
	}

	public Activity getCoco2dsActivity() {
		return activity;
	}
}
