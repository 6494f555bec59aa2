/*
 * Reads the numbering rules from an XML file and keeps them in one static CodeCollection.
 * loadAutoCodeResources resolves the file path, turns each child of the root into a CodeNode, and
 * getCodes returns the result afterwards.
 */
package org.zenlavo.fcl.util.xmlcode;

import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.fcl.xml.XMLException;

public class XmlAutoCodeParse{

	private final static String NODE_PREFIX = "prefix";
	private final static String NODE_POSTFIXLENGTH = "postfixlength";
	private final static String ATTRIBUTE_ID = "id";
	/**
	 * Stays null until loadAutoCodeResources has run; each call replaces it.
	 */
	private static CodeCollection codeCollection = null;
	public  static  CodeCollection getCodes(){
		return codeCollection;
	}

	/**
	 * 从配制的配制文件中读取的到所有自动编号XML设置信息。并将信息存放在成员变量中
	 * @param node
	 */
	public static void loadAutoCodeResources(CMBRXMLNode node) {
		CMBRXMLDocument document;
		CodeNode codeNode = null;
		// The new collection is assigned before parsing, so an XMLException leaves it empty or
		// partly filled rather than null.
		codeCollection = new CodeCollection();
		try {
			// The node's value is appended directly to the config directory path, so it must be
			// relative to that directory.
			String xmlfilepath  = new StringBuffer(String.valueOf(SystemConfig
					.getConfigPath())).append(node
					.getNodeValue()).toString();
			document = XMLDocumentBuilder.buildDocument();
			document.loadFromFile(xmlfilepath);
			int root_subnode_count = document.getRoot().getChildNodesCount();
			for (int i = 0; i < root_subnode_count; i++) {
				CMBRXMLNode code_node = document.getRoot().getChildNode(i);
				codeNode = new CodeNode();
				codeNode.setId(code_node.getAttributeValue(ATTRIBUTE_ID));
				codeNode.setPrefix(code_node.getChildNode(NODE_PREFIX)
						.getNodeValue());
				// A non-numeric postfixlength throws NumberFormatException, which the catch below
				// does not handle.
				codeNode.setPostfixlength(Integer.parseInt(code_node.getChildNode(
						NODE_POSTFIXLENGTH).getNodeValue()));
				// A repeated id replaces the earlier entry.
				codeCollection.add(code_node.getAttributeValue(ATTRIBUTE_ID),codeNode);
			}
		} catch (XMLException e) {
			e.printStackTrace();
		}

	}




}
