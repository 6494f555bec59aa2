/*
 * Stores SqlParameter entries keyed by id in a SequencedHashMap, so they can be read by id or by
 * position from 0 to size()-1. String4Static walks the positions to print each entry as text.
 */
package org.zenlavo.web.taglib.common.elements;

import java.io.Serializable;

import org.zenlavo.fcl.util.SequencedHashMap;

/**
 * 参数设置实体信息集合
 */
public class SqlParameters  implements Serializable {
	/**
	 * 定义参数设置数据存储 
	 */
	protected SequencedHashMap map = new SequencedHashMap();

	/**
	 * 增加参数设置
	 * @param parameter
	 */
	public void add(SqlParameter parameter) {
		// The id is read from the parameter at insert time, so a null parameter throws
		// NullPointerException.
		map.put(parameter.getId(), parameter);
	}

	/**
	 * 根据id取得对应的参数设置
	 * @param tagid
	 * @return sqlParameter
	 */
	public SqlParameter getByKey(String tagid) {
		return (SqlParameter) map.get(tagid);
	}

	/**
	 * 根据索引取得对应的参数设置
	 * @param index
	 * @return sqlParameter
	 */
	public SqlParameter getByIndex(int index) {
		return (SqlParameter) map.getValue(index);
	}

	public void clear() {
		map.clear();
	}
	
	/**
	 * 参数设置个数
	 * @return int
	 */
	public int size() {
		return map.size();
	}

	/**
	 * 参数设置集合的标准String格式
	 */
	public String String4Static() {
		StringBuffer stringBuffer = new StringBuffer();
		// Each entry adds four newline-led lines, with the header ElementConvert and the value
		// printed under the sql label. An empty map gives an empty string.
		for (int i = 0; i < map.size(); i++) {
			SqlParameter sqlParameter = getByIndex(i);
			stringBuffer.append("\n ElementConvert:");
			stringBuffer.append("\n   id:" + sqlParameter.getId());
			stringBuffer.append("\n   type:" + sqlParameter.getType());
			stringBuffer.append("\n   sql:" + sqlParameter.getValue());
		}
		return stringBuffer.toString();
	}
}
