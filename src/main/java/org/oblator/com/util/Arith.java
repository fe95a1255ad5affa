/*
 * Exact decimal arithmetic over BigDecimal: add, sub and div parse their string operands directly,
 * while mul passes each double through Double.toString so 0.1 becomes the decimal 0.1 rather than
 * its binary approximation.
 */
package org.oblator.com.util;

import java.math.BigDecimal;

/** 由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精
 * 确的浮点数运算，包括加减乘除 */
public class Arith {

	// 详描述：精确相加
	public static BigDecimal add(String v1, String v2) {
		BigDecimal a = new BigDecimal(v1);
		BigDecimal b = new BigDecimal(v2);
		return a.add(b);
	}

	// 详描述：精确相减
	public static BigDecimal sub(String v1, String v2) {
		BigDecimal a = new BigDecimal(v1);
		BigDecimal b = new BigDecimal(v2);
		return a.subtract(b);
	}

	// 详描述：精确相乘
	public static BigDecimal mul(double v1, double v2) {
		BigDecimal a = new BigDecimal(Double.toString(v1));
		BigDecimal b = new BigDecimal(Double.toString(v2));
		return a.multiply(b);
	}

	// 详描述：精确相除
	public static BigDecimal div(String v1, String v2, int scale)
			throws IllegalAccessException {
		if (scale < 0) {
			throw new IllegalAccessException("精确度不能小于0");
		}
		BigDecimal a = new BigDecimal(v1);
		BigDecimal b = new BigDecimal(v2);
		// div("10", "3", 2) rounds half-up to 3.33; a zero divisor makes divide throw
		// ArithmeticException.
		return a.divide(b, scale, BigDecimal.ROUND_HALF_UP);
	}

}
