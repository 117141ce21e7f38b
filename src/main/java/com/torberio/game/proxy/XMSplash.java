/*
 * Declares a splash step that subclasses play on an activity, reporting through a listener.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * 一个闪屏，播放结束后调用 listener.onFinish()
 */
public abstract class XMSplash {

	public abstract void play(Activity activity, XMSplashListener listener);
}
