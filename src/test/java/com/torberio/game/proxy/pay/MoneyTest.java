/*
 * Unit tests of XMMoney's conversion between fen and yuan, its arithmetic and rounding, and of the
 * amount and text fields held by XMPayParams.
 */
package com.torberio.game.proxy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;

import org.junit.Test;

public class MoneyTest {

	private static XMMoney fen(int fen) {
		return XMMoney.createFromRMBFen(new BigDecimal(fen));
	}

	@Test
	public void fenAndYuanConvert() {
		// assertEquals on BigDecimal also compares scale, so the yuan value must be exactly "1.5".
		// The later checks use compareTo, which ignores scale.
		assertEquals(new BigDecimal("1.5"), fen(150).valueOfRMBYuan());
		assertEquals(0, new BigDecimal(600).compareTo(XMMoney.createFromRMBYuan(new BigDecimal(6)).valueOfRMBFen()));
		assertEquals(0, new BigDecimal(450).compareTo(fen(150).multiply(new BigDecimal(3)).valueOfRMBFen()));
		assertEquals(0, new BigDecimal(100).compareTo(fen(150).substract(new BigDecimal(50)).valueOfRMBFen()));
	}

	@Test
	public void divideRoundsToTwoSignificantDigitsHalfDown() {
		// 1500/700 is 2.142…, which gives 2.1 at two significant digits. 1250/1000 is exactly
		// 1.25, and rounding half-down gives 1.2, not 1.3.
		assertEquals(new BigDecimal("2.1"), fen(1500).divide(fen(700)));
		assertEquals(new BigDecimal("1.2"), fen(1250).divide(fen(1000)));
		assertEquals(0, new BigDecimal(50).compareTo(fen(100).divide(new BigDecimal(2)).valueOfRMBFen()));
		// 100/3 does not terminate, and divide is expected to throw rather than round.
		assertThrows(ArithmeticException.class, () -> fen(100).divide(new BigDecimal(3)));
	}

	@Test
	public void payParamsKeepTheAmountInFen() {
		XMPayParams params = new XMPayParams(600, "gems", 1, "cp", "http://cb");
		assertEquals(0, new BigDecimal(6).compareTo(params.getAmount().valueOfRMBYuan()));
		// The expected text shows that the unit and item names both return "gems", that the
		// callback info and custom param both return "cp", and that the charge point name is
		// empty.
		assertEquals("gems gems cp cp ", params.getUnitName() + " " + params.getItemName() + " "
				+ params.getCallbackInfo() + " " + params.getCustomParam() + " " + params.getChargePointName());
		// The no-argument constructor gives a zero amount and empty strings.
		XMPayParams empty = new XMPayParams();
		assertEquals(0, BigDecimal.ZERO.compareTo(empty.getAmount().valueOfRMBFen()));
		assertEquals("", empty.getItemName() + empty.getCustomParam() + empty.getCallbackUrl());
	}
}
