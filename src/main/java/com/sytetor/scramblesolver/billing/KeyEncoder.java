/*
 * Turns a string into uppercase hex, two digits per char, then reverses the whole digit string.
 */
package com.sytetor.scramblesolver.billing;

public class KeyEncoder {
	public static String encode(String str) {
		return toReversedHex(str);
	}

	public static String toReversedHex(String str) {
		StringBuffer result = new StringBuffer();
		char[] chars = str.toCharArray();
		for (char c : chars) {
			appendHex(result, c);
		}
		// The reversal is over single digits, not pairs: "AB" gives "4142", which reverses to
		// "2414".
		result.reverse();
		return result.toString();
	}

	private static void appendHex(StringBuffer result, char c) {
		// Only the low eight bits of each char are used, high nibble first, then low nibble.
		result.append("0123456789ABCDEF".charAt((c >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(c & 0x0f));
	}
}
