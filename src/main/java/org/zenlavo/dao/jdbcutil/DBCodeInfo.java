/*
 * Holds one data source's database encoding, defaulting to ISO-8859-1, and two flags, both off by
 * default. JdbcUtil reads these flags to decide whether strings are converted when read and when
 * written.
 */
package org.zenlavo.dao.jdbcutil;

/**
 * <p>数据源的编码转换信息：数据库编码，读取时是否转码(decode)，写入时是否转码(encode)</p>
 */
public class DBCodeInfo {
	/** 数据库编码(字节和字符间建立映射所用的编码) */
	private String dbCode = "ISO-8859-1";
	/** 是否转码读取 */
	private boolean decode = false;
	/** 是否转码写入 */
	private boolean encode = false;

	public DBCodeInfo() {
	}

	public String getDbCode() {
		return dbCode;
	}

	public void setDbCode(String dbCode) {
		this.dbCode = dbCode;
	}

	public boolean isDecode() {
		return decode;
	}

	public void setDecode(boolean decode) {
		this.decode = decode;
	}

	public boolean isEncode() {
		return encode;
	}

	public void setEncode(boolean encode) {
		this.encode = encode;
	}
}
