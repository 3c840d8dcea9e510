package com.common.util;

/**
 * Input checks; each returns true when the (trimmed) text is valid, false for null.
 */
public class StringUtils {

	/** A mainland mobile number: 11 digits starting 13-19. */
	public static boolean CheckIsPhone(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/** 6 to 16 characters, no spaces. */
	public static boolean CheckIsPwd(String str) {
		return str != null && str.matches("\\S{6,16}");
	}

	/** A post code: 6 digits. */
	public static boolean CheckIsPostCode(String str) {
		return str != null && str.matches("\\d{6}");
	}

	/** A bank card number: 16 to 19 digits. */
	public static boolean CheckIsBankCard(String str) {
		return str != null && str.matches("\\d{16,19}");
	}

	/** A resident ID number: 15 digits, or 17 digits and a digit or X. */
	public static boolean CheckIsIDCard(String str) {
		return str != null && str.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
