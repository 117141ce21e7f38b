/*
 * Defines the update pre-check request for BaseJSONClient. The three request fields become a
 * string map, and the JSON reply becomes an XMUpdateObserverResult holding a status flag and a
 * message.
 */
package com.torberio.game.proxy;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMUpdateObserver extends
		BaseJSONClient<XMUpdateObserverParams, XMUpdateObserverResult> {

	private static String URL = "http://%HOSTURL%/game_agent/preCheckUpdate";
	
	public XMUpdateObserver(Activity activity) {
		super(activity);
	}

	@Override
	Map<String, String> collectParameters(XMUpdateObserverParams params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("channelCode", params.getChannelCode());
		map.put("versionCode", params.getVersionCode());
		map.put("packageId", params.getPackageId());
		return map;
	}

	@Override
	XMUpdateObserverResult getResult(JSONObject json) {
		// Both keys must be present and convertible; if either lookup throws, the whole reply
		// yields null rather than a partial result, so callers of getResult must handle null.
		boolean status = false;
		String message = "";
		try {
			status = json.getBoolean("status");
			message = json.getString("message");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		return new XMUpdateObserverResult(status, message);
	}

	@Override
	/**
	 * 不显示Loading Dialog消息
	 */
	String getLoadingMessage() {
		return null;
	}

	@Override
	/**
	 * 不显示网络请求失败Dialog消息
	 */
	String getFailedMessage() {
		return null;
	}

	@Override
	String getUrl() {
		return URL;
	}

}
