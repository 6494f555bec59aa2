package org.zenlavo.fcl.util;

import java.io.Serializable;

/**
 * 空值占位对象：ValueList 中不能直接存放 null 时，以 NullType.Null 代替。
 */
public class NullType implements Serializable {
	/**
	 * 空值占位实例
	 */
	public static final NullType Null = new NullType();

	private NullType() {
	}

	/**
	 * 判断对象是否为空值（null 或空值占位对象）
	 */
	public static boolean isNull(Object obj) {
		return obj == null || obj instanceof NullType;
	}

	public String toString() {
		return "";
	}
}
