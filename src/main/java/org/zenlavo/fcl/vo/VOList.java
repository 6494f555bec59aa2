/*
 * Keeps an ordered list of CommonVO rows with index access, XML loading and optional clearing. Two
 * flags decide what tryFree does: a transient list is cleared unless it is also marked as coming
 * from a cache. get returns null past the end, and callers use that as an end marker.
 */
package org.zenlavo.fcl.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 数据列表，每行为一个 CommonVO。
 * 可标记为临时列表(用后 tryFree() 释放)；从缓存取得的列表不释放。
 *
 */
public class VOList implements Serializable {
	/**
	 * Raw List; every element must be a CommonVO, since get and setParent cast to it.
	 */
	private List rows = new ArrayList();
	private boolean transientList = false;
	private boolean fromCache = false;

	public VOList() {
	}

	public void add(CommonVO vo) {
		rows.add(vo);
	}

	/**
	 * 在指定位置插入一行。
	 */
	public void insert(int index, CommonVO vo) {
		rows.add(index, vo);
	}

	/**
	 * 删除指定位置的行，其后各行前移。
	 */
	public void delete(int index) {
		rows.remove(index);
	}

	/**
	 * @return 行数
	 */
	public int count() {
		return rows.size();
	}

	/**
	 * 取指定位置的行。
	 * @return 超出范围时返回 null
	 */
	public CommonVO get(int index) {
		// Returns null instead of throwing, e.g. get(0) on an empty list.
		if (index < 0 || index >= rows.size())
			return null;
		return (CommonVO) rows.get(index);
	}

	/**
	 * 从XML 文档读入数据：根节点的每个子节点为一行，行的子节点名为字段名，文本为字段值。
	 */
	public void readFromXML(CMBRXMLDocument doc) {
		CMBRXMLNode root = doc.getRoot();
		int count = root.getChildNodesCount();
		// Rows are appended after any already present. Tag names go through CommonVO.setData, so
		// names that differ only in case merge into one field.
		for (int i = 0; i < count; i++) {
			CMBRXMLNode row = root.getChildNode(i);
			int cols = row.getChildNodesCount();
			CommonVO vo = new CommonVO();
			for (int j = 0; j < cols; j++) {
				CMBRXMLNode col = row.getChildNode(j);
				vo.setData(col.getNodeName(), col.getNodeValue());
			}
			add(vo);
		}
	}

	/**
	 * 设置各行的父数据(由 CommonVO.setSubData 调用)。
	 */
	void setParent(Object parent) {
		int size = rows.size();
		for (int i = 0; i < size; i++) {
			((CommonVO) rows.get(i)).setParent(parent);
		}
	}

	/**
	 * 标记为临时列表，tryFree() 时释放内容。
	 */
	public void setTransientList() {
		transientList = true;
	}

	/**
	 * 标记为从缓存取得，tryFree() 不释放内容。
	 */
	public void setFromCache() {
		fromCache = true;
	}

	/**
	 * 临时列表(且不是缓存中的列表)释放所有行。
	 */
	public void tryFree() {
		// A list marked as from a cache is never cleared, whatever its transient flag.
		if (transientList && !fromCache)
			rows.clear();
	}
}
