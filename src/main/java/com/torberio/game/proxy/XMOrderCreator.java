/*
 * BaseJSONClient subclass for order creation: collectParameters turns XMPayParams and the
 * logged-in user into form fields, and getResult reads status, orderId, paid and message from the
 * reply. createOrder runs the request and maps every outcome, including a null result, to exactly
 * one PayCallBack call.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;

import com.torberio.game.proxy.pay.XMPayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the order of a payment on the game-agent server and reports it to the params'
 * PayCallBack: onSuccess with the order id only when the order is paid.
 */
public class XMOrderCreator extends BaseJSONClient<XMPayParams, XMOrderCreator.Order> {

	/**
	 * BaseJSONClient.execute swaps %HOSTURL% for the manifest host.
	 */
	private static final String URL = "http://%HOSTURL%/game_agent/createOrder";

	private final Map<String, String> customConfig;

	static class Order {
		final boolean status;
		final String orderId;
		final boolean paid;
		final String message;

		Order(boolean status, String orderId, boolean paid, String message) {
			this.status = status;
			this.orderId = orderId;
			this.paid = paid;
			this.message = message;
		}
	}

	public XMOrderCreator(Context context) {
		super(context);
		// An empty map, so no extra fields are added.
		this.customConfig = new HashMap<String, String>();
	}

	/**
	 * @param customConfig 额外上传到服务器的订单参数
	 */
	public XMOrderCreator(Activity activity, Map<String, String> customConfig) {
		super(activity);
		this.customConfig = customConfig;
	}

	public void createOrder(final XMPayParams params) {
		execute(params, new ResultListener<Order>() {

			@Override
			public void onResult(Order order) {
				PayCallBack callBack = params.getCallBack();
				// Null comes from a failed request or reply parse, or from getResult missing a
				// key.
				if (order == null) {
					callBack.onFail("create order failed");
				} else if (!order.status) {
					callBack.onFail(order.message);
				} else if (order.paid) {
					callBack.onSuccess(order.orderId);
				} else {
					// A created but unpaid order counts as a failure, e.g. orderId 77 gives "order
					// 77 is not paid".
					callBack.onFail("order " + order.orderId + " is not paid");
				}
			}
		});
	}

	@Override
	Map<String, String> collectParameters(XMPayParams params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("productCode", XMUtils.getProductCode(context));
		map.put("channelCode", XMUtils.getChannelCode(context));
		// Sends an empty userId when no one is logged in.
		map.put("userId", Var.user == null ? "" : Var.user.getUserID());
		// toPlainString keeps the fen amount free of exponent notation such as 6E+2.
		map.put("amount", params.getAmount().valueOfRMBFen().toPlainString());
		map.put("itemName", params.getItemName());
		map.put("count", String.valueOf(params.getCount()));
		map.put("chargePointName", params.getChargePointName());
		map.put("customParam", params.getCustomParam());
		map.put("callbackUrl", params.getCallbackUrl());
		// Added last, so custom entries replace standard fields that have the same key.
		map.putAll(customConfig);
		return map;
	}

	@Override
	Order getResult(JSONObject json) {
		try {
			// getBoolean throws when status is missing, which gives null; message is optional and
			// empty when missing.
			if (!json.getBoolean("status")) {
				return new Order(false, null, false, json.optString("message"));
			}
			// On success both orderId and paid are required; if either is missing, the whole
			// result becomes null.
			return new Order(true, json.getString("orderId"), json.getBoolean("paid"), null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	String getLoadingMessage() {
		return "正在创建订单...";
	}

	@Override
	String getFailedMessage() {
		return "创建订单失败，请检查网络！";
	}

	@Override
	String getUrl() {
		return URL;
	}
}
