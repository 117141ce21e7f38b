/*
 * Login and logout results reach the game here; XMUserManagerImpl hands back the customParams
 * stored at login, or those given to logout.
 */
package com.torberio.game.proxy;

/**
 * 登录、登出结果回调；customParams 为调用 login/logout 时传入的自定义参数
 */
public interface XMUserListener {

	void onLoginSuccess(XMUser user, Object customParams);

	void onLoginFailed(String reason, Object customParams);

	void onLogout(Object customParams);
}
