package com.torberio.game.proxy;

/**
 * 支付结果回调
 */
public interface PayCallBack {

	/**
	 * @param detail 已支付订单的订单号
	 */
	void onSuccess(String detail);

	void onFail(String detail);
}
