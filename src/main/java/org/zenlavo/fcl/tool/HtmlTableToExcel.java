/*
 * Parses an HTML table string as XML, then walks the root's child nodes and each child's own
 * children in index order.
 */
package org.zenlavo.fcl.tool;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

public class HtmlTableToExcel {
	public static void trans(String htmlTableSrc, ExcelUtil excel) throws Exception {
		CMBRXMLDocument document = XMLDocumentBuilder.buildDocument();
		// Only the XML declaration is added here, so the input must already be well-formed markup
		// with a single root.
		document.loadFromXML(new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-16\" ?>").append(htmlTableSrc).toString());
		CMBRXMLNode root = document.getRoot();
		
		int count = root.getChildNodesCount();
		for(int i = 0; i < count; i ++) {
			CMBRXMLNode dataRow = root.getChildNode(i);
			int rCount = dataRow.getChildNodesCount();
			for (int j = 0; j < rCount; j ++) {
				
			}
		}
	}
}
