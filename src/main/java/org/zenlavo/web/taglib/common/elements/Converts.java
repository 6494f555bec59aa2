/*
 * Stores Convert entries keyed by their id in a SequencedHashMap, so callers can fetch one by id
 * with getByKey or walk them by position from 0 to size()-1 with getByIndex. String4Static uses
 * that positional walk to print each entry's fields as indented text.
 */
package org.zenlavo.web.taglib.common.elements;

import java.io.Serializable;

import org.zenlavo.fcl.util.SequencedHashMap;

/**
 * 参数设置实体信息集合
 */
public class Converts implements Serializable {
	/**
	 * 定义参数设置数据存储 
	 */
	protected SequencedHashMap map = new SequencedHashMap();

	/**
	 * 增加参数设置
	 * @param convert
	 */
	public void add(Convert convert) {
		// The key is read from convert.getId() when the entry is added, so a null convert throws
		// NullPointerException before the map is touched.
		map.put(convert.getId(), convert);
	}

	/**
	 * 根据id取得对应的参数设置
	 * @param tagid
	 * @return Convert
	 */
	public Convert getByKey(String tagid) {
		return (Convert) map.get(tagid);
	}

	/**
	 * 根据索引取得对应的参数设置
	 * @param index
	 * @return Convert
	 */
	public Convert getByIndex(int index) {
		// The position is looked up through the map's getValue, and the value is cast to Convert.
		return (Convert) map.getValue(index);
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
		// An empty collection skips the loop and gives an empty string; each entry adds six
		// newline-led lines.
		for (int i = 0; i < map.size(); i++) {
			Convert convert = getByIndex(i);
			stringBuffer.append("\n ElementConvert:");
			stringBuffer.append("\n   id:" + convert.getId());
			stringBuffer.append("\n   idsource:" + convert.getIdSource());
			stringBuffer.append("\n   returnlab:" + convert.getReturnLab());
			stringBuffer.append("\n   returnlabsource:" + convert.getReturnLabSource());
			stringBuffer.append("\n   sql:" + convert.getSql());
		}
		return stringBuffer.toString();
	}
}
