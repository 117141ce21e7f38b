/*
 * Init outcome callback; a failure carries a message such as the server's update text.
 */
package com.torberio.game.proxy.init;

/**
 * SDK 初始化结果回调
 */
public interface XMInitCallback {

	void onInitSuccess();

	void onInitFailure(String message);
}
