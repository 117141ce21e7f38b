package com.torberio.game.proxy.pay;

import com.torberio.game.proxy.PayCallBack;

import java.math.BigDecimal;

/**
 * 支付参数
 * 
 */
public class XMPayParams {

	private XMMoney amount; // 支付金额
	private int count; // 计费点个数
	private String itemName; // 计费点名称
	private String customParam; // 自定义参数
	private String callbackUrl; // 支付回调地址，商家在生成订单的时候的回调地址
	private String chargePointName; // 计费点类型对应的名称
	private PayCallBack callBack; // 支付回调接口


	/**
	 * Every String field starts empty rather than null, amount at 0 fen and count at 0; callBack
	 * stays null until setCallBack.
	 */
	public XMPayParams() {
		this.count = 0;
		this.amount = XMMoney.createFromRMBFen(new BigDecimal(0)); // 默认为0元
		this.itemName = "";
		this.customParam = "";
		this.callbackUrl = "";
		this.chargePointName = "";
	}

	/**
	 * 计费时所需要的信息
	 * 
	 * @param amountRmbFen
	 *            用户选择的单位人民币（单位：分），必须大于0
	 * @param itemName
	 *            进行计费操作时必须的字段，例如充值点名称
	 * @param count
	 *            充值点的数量
	 * @param customParam
	 *            自定义的一些可以在支付成功后，返回给商家的字段，可以用来验证或者分配游戏币，例如用户id等
	 * @param callbackUrl
	 *            支付回调的地址, 必须是商家在支付管理台进行注册的支付回调的地址
	 */
	public XMPayParams(int amountRmbFen, String itemName, int count,
			String customParam, String callbackUrl) {
		// Amount is given in whole fen: 600 means 6 yuan, and valueOfRMBYuan then returns 6.
		this.amount = XMMoney.createFromRMBFen(new BigDecimal(amountRmbFen));
		this.itemName = itemName;
		this.count = count;
		this.customParam = customParam;
		this.callbackUrl = callbackUrl;
		// chargePointName is not a parameter here and starts empty; callBack is left null.
		this.chargePointName = "";
	}

	/**
	 * 用户选择的单位人民币（单位：分），必须大于0
	 * 
	 * @return 支付金额，单位：分
	 */
	public XMMoney getAmount() {
		return amount;
	}

	/**
	 * 设置支付金额，单位：人民币分
	 * 
	 * @param amountRmbFen
	 *            支付金额，单位：分
	 */
	public void setAmount(int amountRmbFen) {
		// XMMoney has no mutators, so this installs a new object; an XMMoney taken earlier from
		// getAmount keeps the old value.
		this.amount = XMMoney.createFromRMBFen(new BigDecimal(amountRmbFen));
	}

	public int getCount() {
		return count;
	}

	/**
	 * 多计费点 需要填写计费点的个数，一般为1
	 * 
	 * @param count
	 *            计费点个数，默认为0
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getCustomParam() {
		return this.customParam;
	}

	/**
	 * 老版本兼容方法， 等同于 getCustomParam
	 */
	@Deprecated
	public String getCallbackInfo() {
		// Reads the same field as getCustomParam, so the two cannot diverge.
		return this.customParam;
	}

	/**
	 * 自定义的一些可以在支付成功后，返回给商家的字段，可以用来验证或者分配游戏币，例如用户id等
	 * 
	 * @param customParam
	 *            自定义字段
	 */
	public void setCustomParam(String customParam) {
		this.customParam = customParam;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	/**
	 * 支付回调的地址, 必须是商家在支付管理台进行注册的支付回调的地址
	 * 
	 * @param callbackUrl
	 */
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getItemName() {
		return this.itemName;
	}

	/**
	 * 老版本兼容方法， 等同于 getItemName
	 */
	@Deprecated
	public String getUnitName() {
		return this.itemName;
	}

	/**
	 * 进行计费操作时必须的字段，例如充值点名称
	 * 
	 * @param itemName
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getChargePointName() {
		return chargePointName;
	}

	/**
	 * chargePointName参数为非必须设置的字段
	 * 
	 * @param chargePointName
	 *            深度模式下使用，一般不用设置
	 */
	public void setChargePointName(String chargePointName) {
		this.chargePointName = chargePointName;
	}

	public PayCallBack getCallBack() {
		return callBack;
	}

	/**
	 * 支付结果监听接口
	 * 
	 * @param callBack
	 *            支付回调接口
	 */
	public void setCallBack(PayCallBack callBack) {
		this.callBack = callBack;
	}


}
