/*
 * Tells whether a string is non-null, non-empty and made only of characters from U+4E00 to U+9FA5.
 */
package com.lorbevo.android.cantonese2.util;

public class ValidateUtil {

	/**
	 * 全部是汉字时为true
	 */
	public static boolean isChinese(String text) {
		return text != null && text.matches("[\\u4e00-\\u9fa5]+");
	}
}
