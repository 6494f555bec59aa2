/*
 * Process-wide static registry of Tag definitions keyed by id, kept in insertion order so they can
 * also be read by index. PageNavigatorTag resolves tag ids and "ref:" targets through getByKey.
 */
package org.zenlavo.web.taglib.common;

import java.io.Serializable;

import org.zenlavo.fcl.util.SequencedHashMap;

public class TagMap implements Serializable {

	public TagMap() {
	}

	public static void addTag(String tagid, Tag tag) {
		map.put(tagid, tag);
	}

	public static Tag getByKey(String tagid) {
		return (Tag) map.get(tagid);
	}

	public static Tag getByIndex(int index) {
		return (Tag) map.getValue(index);
	}

	public static void clear() {
		map.clear();
	}

	/**
	 * Builds multi-line text listing each Tag's id, sql, html and remark in index order; the
	 * result is empty when the map is empty.
	 */
	public static String String4Static() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < TagMap.map.size(); i++) {
			Tag tag = TagMap.getByIndex(i);
			stringBuffer.append("\nTag:");
			stringBuffer.append("\n   id:" + tag.getId()); // id.
			stringBuffer.append("\n   sql:" + tag.getSql()); // sql.
			stringBuffer.append("\n   html:" + tag.getHtml()); // html.
			stringBuffer.append("\n   remark:" + tag.getRemark()); // remark.
		}
		return stringBuffer.toString();
	}

	// map来自SequencedHashMap，它结合了HashMap和LinkedList的能力,
	// 根据key查 Tag内容，还能通过index取得特定顺序的Tag.
	protected static SequencedHashMap map = new SequencedHashMap();
}
