package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

/**
 * Test-channel login: login opens XMSDKLoginActivity, whose result comes back through
 * XMActivityStubImpl.onActivityResult to onTestLoginSuccess or onTestLoginFail.
 */
public class XMUserManagerImpl {

	static final int LOGIN_REQUEST_CODE = 0x1001;

	private static XMUserManagerImpl instance;

	private final XMActivityStubImpl activityStub;
	private XMUserListener userListener;
	private Object customParams;

	private XMUserManagerImpl(XMActivityStubImpl activityStub) {
		this.activityStub = activityStub;
	}

	/**
	 * The stub given to the first call is kept; later calls return the same manager.
	 */
	public static synchronized XMUserManagerImpl getInstance(XMActivityStubImpl activityStub) {
		if (instance == null) {
			instance = new XMUserManagerImpl(activityStub);
		}
		return instance;
	}

	void setUserListener(XMUserListener userListener) {
		this.userListener = userListener;
	}

	void login(Activity activity, Object customParams) {
		this.customParams = customParams;
		activity.startActivityForResult(new Intent(activity, XMSDKLoginActivity.class), LOGIN_REQUEST_CODE);
	}

	/**
	 * The test channel's user id and channel user id are the chosen name; each login gets a new
	 * token.
	 */
	public void onTestLoginSuccess(Activity activity, String username) {
		XMUser user = new XMUser(username, username, UUID.randomUUID().toString(),
				XMUtils.getChannelCode(activity), XMUtils.getProductCode(activity), username,
				XMUtils.getChannelLabel(activity));
		Var.user = user;
		userListener.onLoginSuccess(user, customParams);
	}

	public void onTestLoginFail(Activity activity) {
		userListener.onLoginFailed("login cancelled", customParams);
	}

	void logout(Activity activity, Object customParams) {
		Var.user = null;
		activityStub.hideFloatButton(activity);
		userListener.onLogout(customParams);
	}
}
