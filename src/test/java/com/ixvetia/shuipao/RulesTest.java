/*
 * Pins down RexUtils' patterns and the format of MD5Util's digest with fixed inputs. No app or
 * database is involved, so the class does not extend AppTest.
 */
package com.ixvetia.shuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvetia.shuipao.utils.MD5Util;
import com.ixvetia.shuipao.utils.RexUtils;

import org.junit.Test;

/** The input rules the account screens rest on. */
public class RulesTest {

	@Test
	public void mobileNumbers() {
		assertTrue(RexUtils.isMobileNO("13912345678"));
		// A second digit of 2 fails, and so do ten and twelve digits.
		assertFalse(RexUtils.isMobileNO("12912345678"));
		assertFalse(RexUtils.isMobileNO("1391234567"));
		assertFalse(RexUtils.isMobileNO("139123456789"));
	}

	@Test
	public void namesTakeLettersDigitsAndChinese() {
		assertTrue(RexUtils.isLetterDigitOrChinese("施工队A1"));
		// Spaces and quotes are rejected.
		assertFalse(RexUtils.isLetterDigitOrChinese("施工 队"));
		assertFalse(RexUtils.isLetterDigitOrChinese("a'b"));
	}

	@Test
	public void digitsAndLettersAlone() {
		assertTrue(RexUtils.RexNumber("123456"));
		assertFalse(RexUtils.RexNumber("12a456"));
		assertTrue(RexUtils.RexLetter("abcDEF"));
		assertFalse(RexUtils.RexLetter("abc1"));
	}

	@Test
	public void passwordsMixLettersAndDigitsSixToSixteen() {
		// A letter and a digit are both required, in 6 to 16 characters: lengths 5 and 17 fail, as
		// do all-letter, all-digit and underscore input.
		assertTrue(RexUtils.isLetterDigit("abc123"));
		assertTrue(RexUtils.isLetterDigit("a1b2c3d4e5f6g7h8"));
		assertFalse(RexUtils.isLetterDigit("ab12c"));
		assertFalse(RexUtils.isLetterDigit("a1b2c3d4e5f6g7h8i"));
		assertFalse(RexUtils.isLetterDigit("abcdefg"));
		assertFalse(RexUtils.isLetterDigit("1234567"));
		assertFalse(RexUtils.isLetterDigit("abc_123"));
	}

	@Test
	public void md5IsThirtyTwoLowercaseHexDigits() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5Str("123456"));
		// Empty input still yields a full 32-digit digest.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5Str(""));
	}
}
