/*
 * Regex checks for a whole-string http or https URL and for an ISBN embedded in free text.
 */
package com.gartetor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	private static final Pattern URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);
	private static final Pattern ISBN = Pattern.compile("(97[89]\\d{10}|\\d{9}[\\dXx])");

	public static boolean checkUrl(String text) {
		return text != null && URL.matcher(text.trim()).matches();
	}

	/** The ISBN-13 or ISBN-10 found in the text (hyphens and spaces ignored), or null. */
	public static String getISBN(String text) {
		if (text == null) {
			return null;
		}
		// Hyphens and whitespace are stripped first, so 978-7-111-12345-6 becomes 9787111123456
		// and matches the 13-digit branch; check digits are not verified.
		Matcher m = ISBN.matcher(text.replaceAll("[-\\s]", ""));
		return m.find() ? m.group(1) : null;
	}

}
