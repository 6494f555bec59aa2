/*
 * Static, stateless string helpers. They cover literal replace, ${name} and custom-delimiter
 * parameter handling, charset re-decoding driven by SystemConfig encodings, and URL and
 * JavaScript-style escaping. They also convert between plain text and HTML. Many helpers return ""
 * or the input unchanged on null input, and the charset and URL helpers fall back to the input
 * when the encoding call fails. Several build on replaceAll, which matches literally rather than
 * as a regex.
 */
package org.zenlavo.fcl.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Properties;

import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * 字符串处理工具：替换、查找参数、编码转换、HTML/JavaScript 转义等。
 */
public class StringUtil {
	/**
	 * Uppercase digits used by escape, so output looks like %2F and %u20AC.
	 */
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * 判断字符串是否表示"真"（true/yes/y/on/1，不区分大小写），null 或空串为 false
	 */
	public static boolean isTrue(String s) {
		if (s == null)
			return false;
		s = s.trim();
		// Trims first, so " Yes " is true, while "2" and "0" are false.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")
				|| s.equalsIgnoreCase("y") || s.equalsIgnoreCase("on")
				|| s.equals("1");
	}

	/**
	 * 不区分大小写比较，两者都为 null 时相等
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == null)
			return b == null;
		return a.equalsIgnoreCase(b);
	}

	/**
	 * 字符串替换（按字面值，不使用正则表达式）
	 */
	public static String replaceAll(String s, String from, String to) {
		// An empty search string returns s unchanged instead of looping; a null replacement
		// deletes the matches.
		if (s == null || from == null || from.length() == 0)
			return s;
		if (to == null)
			to = "";
		int index = s.indexOf(from);
		// With no match, the same instance is returned without copying.
		if (index == -1)
			return s;
		StringBuffer buf = new StringBuffer(s.length());
		int start = 0;
		// Matches are found left to right without overlap: replacing "aa" with "b" in "aaa" gives
		// "ba".
		while (index != -1) {
			buf.append(s.substring(start, index)).append(to);
			start = index + from.length();
			index = s.indexOf(from, start);
		}
		buf.append(s.substring(start));
		return buf.toString();
	}

	/**
	 * 在 StringBuffer 中直接进行替换（按字面值）
	 */
	public static void replaceAll(StringBuffer buf, String from, String to) {
		if (buf == null || from == null || from.length() == 0)
			return;
		if (to == null)
			to = "";
		int index = buf.indexOf(from);
		while (index != -1) {
			buf.replace(index, index + from.length(), to);
			// The search resumes after the inserted text, so a replacement that contains the
			// search string (e.g. "a" to "aa") is not matched again.
			index = buf.indexOf(from, index + to.length());
		}
	}

	/**
	 * 将 sql 中所有的 pre+name+post 替换为 value
	 */
	public static String replaceParams(String sql, String pre, String name,
			String post, String value) {
		// For example, pre ":", name "id" and post "" turn every ":id" into value. Matching is
		// literal, so the ":id" inside ":idx" is replaced too.
		return replaceAll(sql, new StringBuffer(pre).append(name).append(post)
				.toString(), value);
	}

	/**
	 * 取得 text 中第一个由 pre 和 post 包围的参数名，没有时返回""
	 */
	public static String findFirstParam(String pre, String post, String text) {
		if (text == null)
			return "";
		// Only the first pre counts, and post is searched after it. For example, pre "#" and post
		// "#" in "a=#id# and #b#" give "id"; a pre with no post after it gives "".
		int begin = text.indexOf(pre);
		if (begin == -1)
			return "";
		begin += pre.length();
		int end = text.indexOf(post, begin);
		if (end == -1)
			return "";
		return text.substring(begin, end);
	}

	/**
	 * 用 props 中的属性值替换 value 中的 ${name} 参数，未定义的参数保持不变
	 */
	public static String handleParams(String value, Properties props) {
		if (value == null || props == null)
			return value;
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int begin = value.indexOf("${");
		while (begin != -1) {
			// An unclosed "${" ends the scan, and the rest of value is copied as it stands.
			int end = value.indexOf("}", begin + 2);
			if (end == -1)
				break;
			String name = value.substring(begin + 2, end);
			String param = props.getProperty(name);
			buf.append(value.substring(start, begin));
			// Unknown names keep their ${name} text, and substituted values are not rescanned. For
			// example, "${home}/bin" with home=/opt gives "/opt/bin".
			if (param != null)
				buf.append(param);
			else
				buf.append(value.substring(begin, end + 1));
			start = end + 1;
			begin = value.indexOf("${", start);
		}
		buf.append(value.substring(start));
		return buf.toString();
	}

	/**
	 * 将 insert 插入到 target 的 index 位置
	 */
	public static String insertStr2SpecifyIndex(String insert, String target,
			int index) {
		// StringBuffer.insert throws when index lies outside 0..target.length().
		return new StringBuffer(target).insert(index, insert).toString();
	}

	/**
	 * 判断 s 是否在数组中（区分大小写）
	 */
	public static boolean exists(String s, String[] arr) {
		return exists(s, arr, false);
	}

	/**
	 * 判断 s 是否在数组中
	 * 
	 * @param ignoreCase
	 *            true 不区分大小写
	 */
	public static boolean exists(String s, String[] arr, boolean ignoreCase) {
		if (arr == null)
			return false;
		for (int i = 0; i < arr.length; i++) {
			// A null s matches only a null element, and null elements never match a non-null s.
			if (s == null) {
				if (arr[i] == null)
					return true;
			} else if (ignoreCase ? s.equalsIgnoreCase(arr[i]) : s
					.equals(arr[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回在数组末尾追加 s 后的新数组
	 */
	public static String[] addStringToArray(String[] a, String s) {
		// Always returns a new array; a null input yields a one-element array.
		if (a == null)
			return new String[] { s };
		String[] ret = new String[a.length + 1];
		System.arraycopy(a, 0, ret, 0, a.length);
		ret[a.length] = s;
		return ret;
	}

	/**
	 * 用分隔符连接数组
	 */
	public static String arrayToString(String[] a, String sep) {
		// A null array gives "", and null elements are appended as "null".
		if (a == null)
			return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				buf.append(sep);
			buf.append(a[i]);
		}
		return buf.toString();
	}

	/**
	 * 异常堆栈信息转为字符串
	 */
	public static String throwableToString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The flush makes sure the PrintWriter has handed everything to the StringWriter before it
		// is read.
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * 容器编码转为系统编码（ContainerEncoding -> Encoding），用于取得的请求参数
	 */
	public static String enCoding(String s) {
		return convert(s, SystemConfig.ContainerEncoding, SystemConfig.Encoding);
	}

	/**
	 * 系统编码转为容器编码（Encoding -> ContainerEncoding），enCoding 的逆操作
	 */
	public static String deCoding(String s) {
		return convert(s, SystemConfig.Encoding, SystemConfig.ContainerEncoding);
	}

	private static String convert(String s, String from, String to) {
		// Equal encodings (ignoring case) or any null argument leave s untouched.
		if (s == null || from == null || to == null || from.equalsIgnoreCase(to))
			return s;
		try {
			// Re-encodes the characters to bytes with from and decodes them with to. For example,
			// UTF-8 bytes that were read as ISO-8859-1 come back as the intended text. An
			// unsupported encoding returns s unchanged.
			return new String(s.getBytes(from), to);
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * 按系统编码进行URL编码
	 */
	public static String URLEncoding(String s) {
		if (s == null)
			return "";
		try {
			// A failure, such as an unknown SystemConfig.Encoding, returns the input unencoded.
			return URLEncoder.encode(s, SystemConfig.Encoding);
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * 按系统编码进行URL解码
	 */
	public static String URLDecoding(String s) {
		if (s == null)
			return "";
		try {
			return URLDecoder.decode(s, SystemConfig.Encoding);
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * 与 JavaScript 的 escape() 相同的编码（%XX / %uXXXX）
	 */
	public static String escape(String s) {
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(s.length() * 3);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Letters, digits and @*_+-./ pass through unchanged, the same set JavaScript's
			// escape() keeps.
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
					|| (c >= '0' && c <= '9') || "@*_+-./".indexOf(c) != -1) {
				buf.append(c);
			} else if (c < 256) {
				buf.append('%').append(HEX.charAt((c >> 4) & 0xF)).append(
						HEX.charAt(c & 0xF));
			} else {
				buf.append("%u").append(HEX.charAt((c >> 12) & 0xF)).append(
						HEX.charAt((c >> 8) & 0xF)).append(
						HEX.charAt((c >> 4) & 0xF)).append(HEX.charAt(c & 0xF));
			}
		}
		return buf.toString();
	}

	/**
	 * 与 JavaScript 的 unescape() 相同的解码，escape 的逆操作
	 */
	public static String unescape(String s) {
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(s.length());
		int i = 0;
		int len = s.length();
		while (i < len) {
			char c = s.charAt(i);
			if (c == '%') {
				// The test i+5 < len guarantees all six characters of %uXXXX exist before hexValue
				// reads them. A failed %u falls to the %XX attempt, which fails on 'u' and copies
				// '%' literally.
				if (i + 5 < len && s.charAt(i + 1) == 'u') {
					int v = hexValue(s, i + 2, 4);
					if (v != -1) {
						buf.append((char) v);
						i += 6;
						continue;
					}
				}
				// Malformed or truncated sequences such as "%zz" or a trailing "%4" are copied as
				// they stand.
				if (i + 2 < len) {
					int v = hexValue(s, i + 1, 2);
					if (v != -1) {
						buf.append((char) v);
						i += 3;
						continue;
					}
				}
			}
			buf.append(c);
			i++;
		}
		return buf.toString();
	}

	/**
	 * Returns -1 if any of the count characters is not a hex digit; callers check the bounds
	 * first. For example, "4E2D" gives 4*4096 + 14*256 + 2*16 + 13 = 20013.
	 */
	private static int hexValue(String s, int start, int count) {
		int v = 0;
		for (int i = start; i < start + count; i++) {
			int d = Character.digit(s.charAt(i), 16);
			if (d == -1)
				return -1;
			v = v * 16 + d;
		}
		return v;
	}

	/**
	 * 转为 JavaScript 字符串常量中可用的内容（转义引号、反斜杠、换行）
	 */
	public static String JavaScriptEncode(String s) {
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Both quote kinds and the backslash are escaped, so the result fits in a single- or
			// double-quoted literal. Other control characters pass through unchanged.
			switch (c) {
			case '\\':
				buf.append("\\\\");
				break;
			case '"':
				buf.append("\\\"");
				break;
			case '\'':
				buf.append("\\'");
				break;
			case '\n':
				buf.append("\\n");
				break;
			case '\r':
				buf.append("\\r");
				break;
			case '\t':
				buf.append("\\t");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * 普通文本转为HTML：转义 &amp; &lt; &gt; &quot;，换行转为 &lt;br&gt;
	 */
	public static String plan2html(String s) {
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			// CRLF counts as one break, and a lone CR or LF also becomes <br>. Single quotes are
			// left as they are.
			case '\r':
				if (i + 1 < s.length() && s.charAt(i + 1) == '\n')
					i++;
				buf.append("<br>");
				break;
			case '\n':
				buf.append("<br>");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * HTML转为普通文本，plan2html 的逆操作：&lt;br&gt; 转为换行，实体还原
	 */
	public static String html2plan(String s) {
		if (s == null)
			return "";
		// The regex matches <br>, <BR/> and <br /> in any case.
		String ret = s.replaceAll("(?i)<br\\s*/?>", "\n");
		ret = replaceAll(ret, "&lt;", "<");
		ret = replaceAll(ret, "&gt;", ">");
		ret = replaceAll(ret, "&quot;", "\"");
		ret = replaceAll(ret, "&#39;", "'");
		ret = replaceAll(ret, "&nbsp;", " ");
		// &amp; is restored last, so "&amp;lt;" becomes "&lt;" rather than "<".
		ret = replaceAll(ret, "&amp;", "&");
		return ret;
	}
}
