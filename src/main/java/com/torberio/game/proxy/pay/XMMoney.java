/*
 * Holds an amount in fen (hundredths of a yuan) as a BigDecimal. Each arithmetic method returns a
 * new XMMoney and leaves the stored value unchanged.
 */
package com.torberio.game.proxy.pay;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 开放金额 单位为:人民币分
 * 
 */
public class XMMoney {
	private BigDecimal rmbFen; // 所有金额的值得单位：人民币分

	private XMMoney(BigDecimal rmbFen) {
		this.rmbFen = rmbFen;
	}

	public BigDecimal valueOfRMBFen() {
		return rmbFen;
	}

	public BigDecimal valueOfRMBYuan() {
		// Dividing by 100 always terminates, so it cannot throw; 1999 fen gives 19.99.
		return rmbFen.divide(new BigDecimal(100));
	}

	public static XMMoney createFromRMBFen(BigDecimal rmbFen) {
		return new XMMoney(rmbFen);
	}

	public static XMMoney createFromRMBYuan(BigDecimal rmbYuan) {
		return new XMMoney(rmbYuan.multiply(new BigDecimal(100)));
	}

	public XMMoney multiply(BigDecimal multiplier) {
		return new XMMoney(rmbFen.multiply(multiplier));
	}

	public XMMoney divide(BigDecimal divisor) {
		// Exact division throws ArithmeticException when the quotient does not terminate, e.g. 100
		// divided by 3, and on a zero divisor.
		return new XMMoney(rmbFen.divide(divisor));
	}

	public BigDecimal divide(XMMoney divisor) {
		// The ratio is rounded to two significant digits: 100/3 gives 33, and 1000/3 gives 3.3E+2.
		MathContext mc = new MathContext(2, RoundingMode.HALF_DOWN);
		return rmbFen.divide(divisor.rmbFen, mc);
	}

	public XMMoney substract(BigDecimal value) {
		return new XMMoney(rmbFen.subtract(value));
	}

}
