/*
 * Immutable record of one logged-in user: seven strings set in the constructor and exposed through
 * getters, none of them checked for null.
 */
package com.torberio.game.proxy;

/**
 * 登录成功的用户信息
 */
public class XMUser {

	private final String username;
	private final String userID;
	private final String token;
	private final String channelCode;
	private final String productCode;
	private final String channelUserId;
	private final String channelLabel;

	/**
	 * For the test channel, XMUserManagerImpl passes the chosen name as username, userID and
	 * channelUserId, a fresh random UUID as token, and channel code, product code and label read
	 * from manifest meta-data.
	 */
	public XMUser(String username, String userID, String token, String channelCode,
			String productCode, String channelUserId, String channelLabel) {
		this.username = username;
		this.userID = userID;
		this.token = token;
		this.channelCode = channelCode;
		this.productCode = productCode;
		this.channelUserId = channelUserId;
		this.channelLabel = channelLabel;
	}

	public String getUsername() {
		return username;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getProdcutCode() {
		return productCode;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getChannelLabel() {
		return channelLabel;
	}
}
