/*
 * Subclasses supply only loadImage, which must call exactly one of the callback's methods. play
 * makes both views visible before loading; success posts finish to the main looper after
 * SHOW_MILLIS, and failure finishes at once. finish hides only the image and leaves rootView
 * visible before telling the listener.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片闪屏：显示 rootView 并加载图片；加载成功时图片显示 SHOW_MILLIS 后隐藏，失败时立即隐藏，然后结束
 */
public abstract class XMBaseImageSplash extends XMSplash {

	/**
	 * 2000 ms, e.g. a load that succeeds at 300 ms finishes at 2300 ms.
	 */
	static final long SHOW_MILLIS = 2000;

	private View rootView;
	private ImageView splash;

	public XMBaseImageSplash(View rootView, ImageView splash) {
		this.rootView = rootView;
		this.splash = splash;
	}

	@Override
	public void play(Activity activity, final XMSplashListener listener) {
		rootView.setVisibility(View.VISIBLE);
		splash.setVisibility(View.VISIBLE);
		loadImage(activity, splash, new LoadSplashCallback() {

			@Override
			public void onLoadSuccess() {
				// Posted to the main looper so that finish runs on the UI thread even if loadImage
				// reports from another thread.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						finish(listener);
					}
				}, SHOW_MILLIS);
			}

			@Override
			public void onLoadFailed() {
				finish(listener);
			}
		});
	}

	private void finish(XMSplashListener listener) {
		// INVISIBLE keeps the image's layout space, and rootView keeps its visibility.
		splash.setVisibility(View.INVISIBLE);
		listener.onFinish();
	}

	abstract void loadImage(Activity activity, ImageView splash, LoadSplashCallback callback);
}
