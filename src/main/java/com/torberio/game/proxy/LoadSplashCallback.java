/*
 * Callback through which an image splash learns whether its picture loaded.
 */
package com.torberio.game.proxy;

/**
 * 闪屏图片加载结果
 */
public interface LoadSplashCallback {

	void onLoadSuccess();

	void onLoadFailed();
}
