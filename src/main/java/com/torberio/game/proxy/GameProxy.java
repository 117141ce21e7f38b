/*
 * Lazily created singleton that games call and that holds one extra-data listener for its whole
 * life. init should come first: it gives LogUtils the application context, records applicationInit
 * on the activity stub, and only then sends the update check whose reply settles the
 * XMInitCallback. The other methods pass their arguments on to the shared stub and user manager
 * singletons or to a new order creator, all on the caller's thread.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torberio.game.proxy.exit.LJExitCallback;
import com.torberio.game.proxy.init.XMInitCallback;
import com.torberio.game.proxy.pay.XMPayParams;
import com.torberio.game.proxy.util.LogUtils;

/**
 * The game SDK's entry point: lifecycle hooks go to XMActivityStubImpl, login and logout to
 * XMUserManagerImpl, pay to XMOrderCreator and role data to XMExtDataListenerImpl.
 */
public class GameProxy {

	private static GameProxy instance;

	private final XMExtDataListener extDataListener = new XMExtDataListenerImpl();

	private GameProxy() {
	}

	public static synchronized GameProxy getInstance() {
		if (instance == null) {
			instance = new GameProxy();
		}
		return instance;
	}

	/**
	 * Reports applicationInit, then asks the game-agent server whether this version may run: a
	 * refusal gives onInitFailure with the server's message; no usable answer does not stop the
	 * game.
	 */
	public void init(Activity activity, final XMInitCallback callback) {
		// Uses the application context, so LogUtils does not keep the activity itself.
		LogUtils.setContext(activity.getApplicationContext());
		XMActivityStubImpl.getInstance().applicationInit(activity);

		// Stays null when package info cannot be read, and the check is still sent.
		String versionCode = null;
		try {
			versionCode = String.valueOf(activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("versionCode not readable", e);
		}
		// The channel code, build number and the manifest's XMGAME_PACKAGE_ID describe the build
		// to the server.
		XMUpdateObserverParams params = new XMUpdateObserverParams(XMUtils.getChannelCode(activity),
				versionCode, XMUtils.getManifestMeta(activity, "XMGAME_PACKAGE_ID"));
		new XMUpdateObserver(activity).execute(params,
				new BaseJSONClient.ResultListener<XMUpdateObserverResult>() {

					@Override
					public void onResult(XMUpdateObserverResult result) {
						// BaseJSONClient delivers null on any network or JSON failure, and that
						// case is answered like a pass.
						if (result == null || result.isStatus()) {
							callback.onInitSuccess();
						} else {
							// Only an explicit false status reaches here, with the server's
							// message.
							callback.onInitFailure(result.getMessage());
						}
					}
				});
	}

	/**
	 * This and the hooks below it pass their arguments unchanged to the stub singleton.
	 */
	public void onCreate(Activity activity) {
		XMActivityStubImpl.getInstance().onCreate(activity);
	}

	public void onResume(Activity activity) {
		XMActivityStubImpl.getInstance().onResume(activity);
	}

	public void onPause(Activity activity) {
		XMActivityStubImpl.getInstance().onPause(activity);
	}

	public void onStop(Activity activity) {
		XMActivityStubImpl.getInstance().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		XMActivityStubImpl.getInstance().onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		XMActivityStubImpl.getInstance().onRestart(activity);
	}

	public void onNewIntent(Intent intent) {
		XMActivityStubImpl.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		XMActivityStubImpl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	public void applicationDestroy(Activity activity) {
		XMActivityStubImpl.getInstance().applicationDestroy(activity);
	}

	public void setUserListener(Activity activity, XMUserListener listener) {
		// The listener is set on the same manager instance that login and logout use.
		XMUserManagerImpl.getInstance(XMActivityStubImpl.getInstance()).setUserListener(listener);
	}

	public void login(Activity activity, Object customParams) {
		XMUserManagerImpl.getInstance(XMActivityStubImpl.getInstance()).login(activity, customParams);
	}

	public void logout(Activity activity, Object customParams) {
		XMUserManagerImpl.getInstance(XMActivityStubImpl.getInstance()).logout(activity, customParams);
	}

	public void pay(Activity activity, XMPayParams params, PayCallBack callBack) {
		// The callback is stored in the params first, because XMOrderCreator reads it from them
		// when the reply arrives.
		params.setCallBack(callBack);
		// A new creator per payment, built with an empty custom config.
		new XMOrderCreator(activity).createOrder(params);
	}

	public void setExtData(Activity activity, String extData) {
		extDataListener.setExtData(activity, extData);
	}

	/**
	 * The test channel has no exit screen of its own, so the game shows its own.
	 */
	public void exit(Activity activity, LJExitCallback callback) {
		// Answers at once on the caller's thread, before exit returns.
		callback.onGameExit();
	}
}
