/*
 * Converts a string to pinyin one character at a time with pinyin4j.
 */
package com.ixvetia.shuipao.utils.citylistutil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {

	/**
	 * 汉字转小写无声调拼音，其他字符原样保留（转小写）
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : inputString.toCharArray()) {
			String[] pinyin;
			try {
				// pinyin4j returns null for characters with no pinyin, such as digits or Latin
				// letters, which then go to the else branch.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format above is fixed, so this checked exception is rethrown unchecked
				// instead of being declared.
				throw new IllegalStateException(e);
			}
			if (pinyin != null && pinyin.length > 0) {
				// Only the first reading of each character is kept and no separator is added, so
				// 北京 gives beijing.
				sb.append(pinyin[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
