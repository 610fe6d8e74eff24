/*
 * Decodes %uXXXX and %XX escapes in one left-to-right pass, copying the text between them
 * unchanged. A % not followed by enough hex digits is kept as a literal %.
 */
package com.solraren.ainuo.utils;

/**
 * 还原服务端以 %XX / %uXXXX 形式转义的文本（同 JavaScript 的 unescape）
 */
public class EscapeUnescape {

	public static String unescape(String src) {
		StringBuilder sb = new StringBuilder(src.length());
		int pos = 0;
		while (pos < src.length()) {
			int idx = src.indexOf('%', pos);
			if (idx == -1) {
				sb.append(src.substring(pos));
				break;
			}
			sb.append(src, pos, idx);
			// The four-digit form is tried first; "a%20b%u4E2D%zz" gives "a b", the char with code
			// 0x4E2D, then "%zz" because "zz" fails isHex and only the % is consumed.
			if (idx + 6 <= src.length() && src.charAt(idx + 1) == 'u' && isHex(src, idx + 2, idx + 6)) {
				sb.append((char) Integer.parseInt(src.substring(idx + 2, idx + 6), 16));
				pos = idx + 6;
			} else if (idx + 3 <= src.length() && isHex(src, idx + 1, idx + 3)) {
				sb.append((char) Integer.parseInt(src.substring(idx + 1, idx + 3), 16));
				pos = idx + 3;
			} else {
				sb.append('%');
				pos = idx + 1;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int start, int end) {
		for (int i = start; i < end; i++) {
			if (Character.digit(s.charAt(i), 16) == -1) {
				return false;
			}
		}
		return true;
	}
}
