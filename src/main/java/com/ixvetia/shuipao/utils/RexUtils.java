/*
 * Format checks built on String.matches, which must match the whole string; each throws
 * NullPointerException for a null argument.
 */
package com.ixvetia.shuipao.utils;

/**
 * 输入格式校验
 */
public class RexUtils {

	/** 11 位大陆手机号 */
	public static boolean isMobileNO(String str) {
		return str.matches("1[3-9]\\d{9}");
	}

	/** 只含字母、数字、汉字 */
	public static boolean isLetterDigitOrChinese(String str) {
		return str.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
	}

	/** 只含数字 */
	public static boolean RexNumber(String str) {
		return str.matches("[0-9]+");
	}

	/** 只含字母 */
	public static boolean RexLetter(String str) {
		return str.matches("[a-zA-Z]+");
	}

	/** 6-16 位字母和数字的组合 */
	public static boolean isLetterDigit(String str) {
		// The two lookaheads demand at least one digit and one letter, so abc123 passes while
		// abcdef fails.
		return str.matches("(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]{6,16}");
	}
}
