/*
 * Splash screen that takes its background colour from manifest metadata and hands over to
 * MainActivity when the splash stops.
 */
package com.galdeno.sdk;

import android.content.Intent;

import com.torberio.game.proxy.XMSplashActivity;
import com.torberio.game.proxy.XMUtils;
import com.torberio.game.proxy.util.LogUtils;

/**
 * description: 闪屏页
 */
public class SplashActivity extends XMSplashActivity {
	
	
	
	@Override
	public int getBackgroundColor() {
		
		String colorName = "XMGAME_SPLASH_BG_COLOR";
		
		String color = XMUtils.getManifestMeta(this, colorName);
		
		int rgb;
		// Integer.parseInt throws on a missing or non-numeric value, and in that case -1 is
		// returned.
		try {
			rgb = Integer.parseInt(color);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(colorName + " value:"+color+" is not a valid rgb number like 0x01010A");
			rgb = -1;
		}
		return rgb;
	}

	@Override
	public void onSplashStop() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
