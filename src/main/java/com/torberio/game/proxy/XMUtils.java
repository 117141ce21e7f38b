package com.torberio.game.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torberio.game.proxy.util.LogUtils;

public class XMUtils {

	/**
	 * Returns the application meta-data value as text (an integer value gives its decimal
	 * digits), or null when the key is absent.
	 */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("meta-data " + key + " not readable", e);
			return null;
		}
	}

	public static String getChannelLabel(Context context) {
		return getManifestMeta(context, "XMGAME_CHANNEL_LABEL");
	}

	public static String getChannelCode(Context context) {
		return getManifestMeta(context, "XMGAME_CHANNEL_CODE");
	}

	public static String getProductCode(Context context) {
		return getManifestMeta(context, "XMGAME_PRODUCT_CODE");
	}

	/**
	 * dp to pixels, rounded: 40 dp at density 1.5 gives 60 px.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
