/*
 * Implements both XMInitCallback methods by writing only a fixed debug line through LogUtils; the
 * error text is not logged.
 */
package com.torberio.game.proxy.init;

import com.torberio.game.proxy.util.LogUtils;

/**
 * 老版本中兼容使用
 */
public class XMInitCallbackImpl implements XMInitCallback {

	@Override
	public void onInitSuccess() {
		LogUtils.d("init success by early version");
	}

	@Override
	public void onInitFailure(String error) {
		LogUtils.d("init failure by early version");
	}

}
