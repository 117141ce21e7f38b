/*
 * Plays the added splashes one after another in insertion order, then calls the caller's listener
 * once. Each splash gets a listener whose onFinish starts the next index, so a splash that never
 * calls onFinish stops the chain. An empty list finishes at once.
 */
package com.torberio.game.proxy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告播放队列,按队列中添加的顺序播放广告
 */
public class XMSplashSequence {
	private List<XMSplash> list;
	
	public XMSplashSequence() {
		super();
		this.list = new ArrayList<XMSplash>();
	}

	public void addSplash(XMSplash xmSplash) {
		this.list.add(xmSplash);
	}
	
	public void play(Activity context, XMSplashListener listener) {
		play(context, listener, 0);
	}
	
	private void play(final Activity context, final XMSplashListener listener, final int index) {
		// With two splashes, calls at index 0 and 1 play them and the call at 2 ends the chain.
		if (index >= list.size()) {
			listener.onFinish();
		} else {
			XMSplash splash = list.get(index);
			splash.play(context, new XMSplashListener() {

				@Override
				public void onFinish() {
					XMSplashSequence.this.play(context, listener, index + 1);
				}
			});
		}
	}
}
