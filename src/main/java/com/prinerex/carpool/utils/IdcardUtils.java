/*
 * Validates identity numbers by length and digits, by a strict parse of the embedded birth date,
 * and, for the 18-character form, by a weighted check sum. birthday parses with leniency off, so
 * an impossible date such as the thirtieth of February fails instead of rolling over.
 */
package com.prinerex.carpool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验 (a driving licence number is the holder's identity number).
 */
public class IdcardUtils {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 15 digits with a real birth date (19yyMMdd), or 17 digits and a check character with a real
	 * birth date (yyyyMMdd) not in the future and the right check character.
	 */
	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		if (card.matches("\\d{15}")) {
			// Characters 7 to 12 are taken as yyMMdd and given the "19" century; this form has no
			// check character and no future-date test.
			return birthday("19" + card.substring(6, 12)) != null;
		}
		if (!card.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		Date birth = birthday(card.substring(6, 14));
		if (birth == null || birth.after(new Date())) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, mod 11, indexes CHECK_CODES; for example a
		// remainder of 2 requires 'X', and a lower-case x passes through toUpperCase.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
	}

	// 日期不存在时为null
	private static Date birthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			return format.parse(yyyyMMdd);
		} catch (ParseException e) {
			return null;
		}
	}
}
