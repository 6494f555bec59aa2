/*
 * Converts strings that cross the JDBC boundary between the encoding named in a DBCodeInfo and
 * SystemConfig.Encoding, and only when the matching flag is set. A null value or a null info
 * passes through unchanged. The byte-array overloads always return their input untouched.
 * ResultSetForDataAdapter calls the string forms from getString and updateString, and the byte
 * forms from getBytes and updateBytes.
 */
package org.zenlavo.dao.jdbcutil;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * <p>按数据源的编码信息对读写数据库的字符串进行转码</p>
 * 数据库按dbCode(缺省ISO-8859-1)交换字符，其字节实为系统编码(SystemConfig.Encoding)的字节：
 * 读取时 dbCode字节 -> 系统编码字符串，写入时 系统编码字节 -> dbCode字符串。
 */
public class JdbcUtil {

	/**
	 * 读取转码：字符串
	 */
	public static String dbDeCode(String value, DBCodeInfo info)
			throws SQLException {
		if (value == null || info == null || !info.isDecode())
			return value;
		return convert(value, info.getDbCode(), SystemConfig.Encoding);
	}

	/**
	 * 读取转码：字节数组本身即数据库中的原始字节(系统编码)，按原样返回
	 */
	public static byte[] dbDeCode(byte[] value, DBCodeInfo info)
			throws SQLException {
		return value;
	}

	/**
	 * 写入转码：字符串
	 */
	public static String dbEnCode(String value, DBCodeInfo info)
			throws SQLException {
		if (value == null || info == null || !info.isEncode())
			return value;
		return convert(value, SystemConfig.Encoding, info.getDbCode());
	}

	/**
	 * 写入转码：字节数组按原样写入数据库，不需转换
	 */
	public static byte[] dbEnCode(byte[] value, DBCodeInfo info)
			throws SQLException {
		return value;
	}

	/**
	 * 按from编码取得字节，再按to编码构造字符串
	 */
	private static String convert(String value, String from, String to)
			throws SQLException {
		try {
			// Example: with from set to ISO-8859-1, the two chars U+00C3 U+00A9 give the bytes C3
			// A9, and if to were UTF-8 those bytes would form the single char é. An unknown
			// charset name comes back as SQLException.
			return new String(value.getBytes(from), to);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException("不支持的编码:" + e.getMessage());
		}
	}
}
