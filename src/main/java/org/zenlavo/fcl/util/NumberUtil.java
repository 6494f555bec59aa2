/*
 * Checks whether text is a plain signed decimal number.
 */
package org.zenlavo.fcl.util;

/**
 * 数字相关工具。
 */
public class NumberUtil {
	/**
	 * 判断字符串是否为数字（可带正负号及小数点），null 或空串返回 false
	 */
	public static boolean isDigital(String s) {
		if (s == null)
			return false;
		// Accepts "+1.", ".5" and "-3.14"; rejects "", ".", "1e3" and any surrounding spaces.
		return s.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
	}
}
