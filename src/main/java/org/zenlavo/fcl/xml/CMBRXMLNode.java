/*
 * Wraps one DOM Element and offers access to its text, attributes and child elements. Child
 * counting and indexing walk the live DOM siblings on every call and count only element nodes, so
 * text, comments and whitespace never shift the indices. Each lookup returns a fresh wrapper
 * around the same Element and shares the owning handler. Edits made through any wrapper therefore
 * act on the one underlying DOM tree.
 */
package org.zenlavo.fcl.xml;

import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XML 元素节点，包装一个 DOM 元素.
 * 子节点只计元素节点(忽略空白、注释)，每次调用都从 DOM 读取，删改后立即可见.
 *
 */
public class CMBRXMLNode {
	/**
	 * Owning handler; it is passed to every child and parent wrapper and returned by getDocument
	 * as a CMBRXMLDocument.
	 */
	private DefaultXMLHandler document;
	private Element element;

	CMBRXMLNode(DefaultXMLHandler document, Element element) {
		this.document = document;
		this.element = element;
	}

	Element getElement() {
		return element;
	}

	/**
	 * 获得所属的文档.
	 *
	 * @return 文档对象.
	 */
	public CMBRXMLDocument getDocument() {
		return document;
	}

	/**
	 * 获得节点(标签)名称.
	 *
	 * @return 节点名称.
	 */
	public String getNodeName() {
		return element.getNodeName();
	}

	/**
	 * 获得节点的文本内容(含CDATA，去掉首尾空白).
	 *
	 * @return 文本内容;没有时返回 "" .
	 */
	public String getNodeValue() {
		StringBuffer buf = new StringBuffer();
		// Only direct text and CDATA children count, so text inside nested elements is skipped.
		// For example, <a> x <b>y</b> z </a> gives "x  z".
		for (Node child = element.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			short type = child.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				buf.append(child.getNodeValue());
			}
		}
		return buf.toString().trim();
	}

	/**
	 * 获得节点的值对象:
	 * 无子节点时为文本(String);
	 * 含 map 子节点时为 Map (map 下各节点的 name 属性为键，文本为值);
	 * 否则为各子节点文本组成的 String[].
	 *
	 * @return 值对象.
	 */
	public Object getNodeValueObject() {
		int count = getChildNodesCount();
		if (count == 0) {
			return getNodeValue();
		}
		// A child named "map" anywhere among the children takes priority over the array form, and
		// the other children are then ignored.
		CMBRXMLNode mapNode = getChildNode("map");
		if (mapNode != null) {
			Properties map = new Properties();
			int size = mapNode.getChildNodesCount();
			for (int i = 0; i < size; i++) {
				CMBRXMLNode item = mapNode.getChildNode(i);
				// An item without a name attribute is stored under "", since getAttribute returns
				// "" when the attribute is absent. Later items with the same name overwrite
				// earlier ones.
				map.put(item.getAttributeValue("name"), item.getNodeValue());
			}
			return map;
		}
		// Each element child's trimmed text, in document order.
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = getChildNode(i).getNodeValue();
		}
		return values;
	}

	/**
	 * 设置文本内容(替换原有文本).
	 *
	 * @param text
	 *            文本;为 null 时作 "" .
	 */
	public void setText(String text) {
		// Removes only direct text and CDATA children. Element children stay, and the new text is
		// appended after them.
		removeText();
		element.appendChild(element.getOwnerDocument().createTextNode(
				text == null ? "" : text));
	}

	/**
	 * 以CDATA 段设置文本内容(替换原有文本).
	 *
	 * @param text
	 *            文本;为 null 时作 "" .
	 */
	public void setCDATAText(String text) {
		removeText();
		element.appendChild(element.getOwnerDocument().createCDATASection(
				text == null ? "" : text));
	}

	private void removeText() {
		Node child = element.getFirstChild();
		while (child != null) {
			// next is read before removal, because a removed node no longer links to its sibling.
			Node next = child.getNextSibling();
			short type = child.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				element.removeChild(child);
			}
			child = next;
		}
	}

	/**
	 * 获得属性值.
	 *
	 * @param name
	 *            属性名.
	 * @return 属性值;属性不存在时返回 "" .
	 */
	public String getAttributeValue(String name) {
		// DOM returns "" for a missing attribute, so an empty value and an absent attribute look
		// the same.
		return element.getAttribute(name);
	}

	/**
	 * 设置属性值(不存在时添加，存在时覆盖).
	 */
	public void setAttribute(String name, String value) {
		element.setAttribute(name, value);
	}

	/**
	 * 获得所有属性名.
	 *
	 * @return 属性名数组.
	 */
	public String[] getAttributeNames() {
		NamedNodeMap attrs = element.getAttributes();
		int len = attrs.getLength();
		String[] names = new String[len];
		for (int i = 0; i < len; i++) {
			names[i] = attrs.item(i).getNodeName();
		}
		return names;
	}

	/**
	 * 删除所有属性.
	 */
	public void removeAttributes() {
		NamedNodeMap attrs = element.getAttributes();
		while (attrs.getLength() > 0) {
			// The map is live: each removal of item(0) shrinks it, so the loop ends once it is
			// empty.
			element.removeAttributeNode((Attr) attrs.item(0));
		}
	}

	/**
	 * 获得子节点(元素)个数.
	 *
	 * @return 子节点个数.
	 */
	public int getChildNodesCount() {
		// Walks all children on every call; looping i over getChildNode(i) also rewalks from the
		// first child each time.
		int count = 0;
		for (Node child = element.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 按顺序位置获得子节点.
	 *
	 * @param index
	 *            位置，从0开始.
	 * @return 子节点;超出范围时返回 <code>null</code> .
	 */
	public CMBRXMLNode getChildNode(int index) {
		if (index < 0) {
			return null;
		}
		int i = 0;
		for (Node child = element.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (i == index) {
					// A new wrapper is made each time, so two lookups of the same child give
					// distinct objects over the same Element.
					return new CMBRXMLNode(document, (Element) child);
				}
				i++;
			}
		}
		return null;
	}

	/**
	 * 按名称获得第一个子节点.
	 *
	 * @param name
	 *            节点名称(区分大小写).
	 * @return 子节点;不存在时返回 <code>null</code> .
	 */
	public CMBRXMLNode getChildNode(String name) {
		for (Node child = element.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& child.getNodeName().equals(name)) {
				return new CMBRXMLNode(document, (Element) child);
			}
		}
		return null;
	}

	/**
	 * 获得父节点.
	 *
	 * @return 父节点;根节点返回 <code>null</code> .
	 */
	public CMBRXMLNode getParent() {
		Node parent = element.getParentNode();
		// The root element's parent is the Document node rather than an element, so the root gets
		// null.
		if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE) {
			return new CMBRXMLNode(document, (Element) parent);
		}
		return null;
	}

	/**
	 * 创建并追加一个子节点.
	 *
	 * @param name
	 *            子节点名称.
	 * @return 新建的子节点.
	 */
	public CMBRXMLNode createChildNode(String name) {
		Element child = element.getOwnerDocument().createElement(name);
		element.appendChild(child);
		return new CMBRXMLNode(document, child);
	}

	/**
	 * 删除指定的子节点.
	 *
	 * @param child
	 *            子节点(由本节点的 getChildNode 等取得).
	 */
	public void removeChildNode(CMBRXMLNode child) {
		// Does nothing when child is not a direct child of this element.
		if (child.element.getParentNode() == element) {
			element.removeChild(child.element);
		}
	}

	/**
	 * 删除所有指定名称的子节点.
	 *
	 * @param name
	 *            子节点名称.
	 */
	public void removeChildNode(String name) {
		Node child = element.getFirstChild();
		while (child != null) {
			// next is read before removal so the walk can continue past removed nodes.
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& child.getNodeName().equals(name)) {
				element.removeChild(child);
			}
			child = next;
		}
	}

	/**
	 * 删除所有子节点(含文本).
	 */
	public void removeChildren() {
		// Removes every kind of child node, text and comments included.
		while (element.getFirstChild() != null) {
			element.removeChild(element.getFirstChild());
		}
	}

	/**
	 * 合并另一节点:将其所有子节点(深度复制)追加到本节点下.
	 *
	 * @param other
	 *            另一节点，可属于其他文档.
	 */
	public void merge(CMBRXMLNode other) {
		Document owner = element.getOwnerDocument();
		for (Node child = other.element.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// importNode deep-copies each element child into this document, so other's tree is
				// left as it was. Text lying directly under other is not copied.
				element.appendChild(owner.importNode(child, true));
			}
		}
	}
}
