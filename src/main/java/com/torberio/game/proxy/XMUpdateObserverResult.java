/*
 * Immutable pair of a pass/fail flag and a text message, set once in the constructor and only read
 * afterwards.
 */
package com.torberio.game.proxy;

/**
 * 更新预检查的结果：status 为 false 时游戏不能继续，message 为服务器给出的原因
 */
public class XMUpdateObserverResult {

	private final boolean status;
	private final String message;

	public XMUpdateObserverResult(boolean status, String message) {
		this.status = status;
		this.message = message;
	}

	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
