/*
 * Immutable holder for the channel code, version code and package id, all set once in the
 * constructor. All three are strings, so a numeric version code arrives as text.
 */
package com.torberio.game.proxy;

/**
 * 更新预检查的参数
 */
public class XMUpdateObserverParams {

	private final String channelCode;
	private final String versionCode;
	private final String packageId;

	public XMUpdateObserverParams(String channelCode, String versionCode, String packageId) {
		this.channelCode = channelCode;
		this.versionCode = versionCode;
		this.packageId = packageId;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getPackageId() {
		return packageId;
	}
}
