/*
 * A single completion callback; the splash activity's listener forwards it to onSplashStop.
 */
package com.torberio.game.proxy;

public interface XMSplashListener {

	void onFinish();
}
