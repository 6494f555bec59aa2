package org.zenlavo.fcl.xml;

/**
 * XMLDocument 生成器.
 *
 */
public final class XMLDocumentBuilder {
	private XMLDocumentBuilder() {
	}

	/**
	 * 生成一个文档节点对象.
	 *
	 * @return 节点对象.
	 *
	 * @see org.zenlavo.fcl.xml.CMBRXMLDocument
	 */
	public static CMBRXMLDocument buildDocument() {
		return buildDocument("");
	}

	/**
	 * 生成一个带根节点的文档节点对象.
	 *
	 * @param rootName
	 *            根节点的名称
	 *
	 * @return 节点对象;创建失败时返回 <code>null</code> .
	 *
	 * @see org.zenlavo.fcl.xml.CMBRXMLDocument
	 */
	public static CMBRXMLDocument buildDocument(String rootName) {
		DefaultXMLHandler xmlHandler = new DefaultXMLHandler();
		try {
			xmlHandler.create(rootName);
			return xmlHandler;
		} catch (XMLException xmlE) {
			xmlE.printStackTrace();
			return null;
		}
	}
}
