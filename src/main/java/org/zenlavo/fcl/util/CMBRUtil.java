/*
 * Builds random identifiers from UUID.randomUUID(), either in the standard hyphenated form or
 * compacted without hyphens.
 */
package org.zenlavo.fcl.util;

import java.util.UUID;

/**
 * 平台通用工具：生成唯一标识。
 */
public class CMBRUtil {
	/**
	 * 生成唯一标识（32位十六进制字符，不含'-'，可用作临时表名、令牌等）
	 */
	public static String getUID() {
		// The 36-character form has four hyphens; dropping them leaves 32 hex characters, which
		// matches the buffer size.
		String uuid = UUID.randomUUID().toString();
		StringBuffer buf = new StringBuffer(32);
		for (int i = 0; i < uuid.length(); i++) {
			char c = uuid.charAt(i);
			if (c != '-')
				buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * 生成UUID（标准36位格式）
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
