/*
 * Builds a full-screen frame holding one centred image view over the subclass's background colour,
 * then queues one asset-backed splash per file found in the xmsplash asset folder. It plays the
 * queue as one XMSplashSequence. When the sequence's listener fires, control passes to the
 * subclass through onSplashStop. Every queued splash gets the same root and image view, so they
 * all draw into one view.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torberio.game.proxy.util.LogUtils;

import java.io.IOException;

/**
 * 闪屏页基类：依次播放 assets/xmsplash 下的每张闪屏图片，播放结束后调用 onSplashStop()
 */
public abstract class XMSplashActivity extends Activity {

	private static final String SPLASH_ASSET_DIR = "xmsplash";

	/**
	 * @return 闪屏背景色 (ARGB)
	 */
	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout rootView = new FrameLayout(this);
		rootView.setBackgroundColor(getBackgroundColor());
		ImageView splash = new ImageView(this);
		// FIT_CENTER keeps each image's aspect ratio while fitting it inside the frame.
		splash.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rootView.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(rootView);

		XMSplashSequence sequence = new XMSplashSequence();
		try {
			// If listing the folder throws, the exception is only logged and the sequence is still
			// played with nothing added.
			for (String image : getAssets().list(SPLASH_ASSET_DIR)) {
				sequence.addSplash(new XMAssetSpash(rootView, splash, SPLASH_ASSET_DIR + "/" + image));
			}
		} catch (IOException e) {
			LogUtils.e("list splash assets failed", e);
		}
		sequence.play(this, new XMSplashListener() {

			@Override
			public void onFinish() {
				onSplashStop();
			}
		});
	}
}
