/*
 * Reads the xml section of a rule configuration node and, for each listed group present under it,
 * registers one file-name rule per forbidden entry with the invoker.
 */
package org.zenlavo.fcl.codecheck.parse;

import org.zenlavo.fcl.codecheck.Invoker;
import org.zenlavo.fcl.codecheck.rule.XmlFileNameRule;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class XmlParseUtil extends AParseUtil {
	/**
	 * Groups are visited in this order, and each name also prefixes the rule text it produces.
	 */
	private static final String[] NODENAME = {"listeners","sql-mappings","constants"};
	protected void transRule(CMBRXMLNode node, Invoker invoker) {
		CMBRXMLNode xmlNode = node.getChildNode("xml");
		if (xmlNode != null){
			for (int i = 0;i < NODENAME.length;i++) {
				CMBRXMLNode typeNode = xmlNode.getChildNode(NODENAME[i]);
				if (typeNode != null){
					CMBRXMLNode forbiddenNode = typeNode.getChildNode("forbidden");
					int fCount = forbiddenNode.getChildNodesCount();
					for (int j = 0;j < fCount;j++) {
						CMBRXMLNode ruleNode = forbiddenNode.getChildNode(j);
						String typeAttr = ruleNode.getAttributeValue("type");
						String typeValue = ruleNode.getNodeValue();
						if (typeAttr.equals("file-name")) {
							// Group and pattern are joined with '#', so a pattern X under
							// constants gives constants#X; other types add nothing.
							invoker.add(new XmlFileNameRule(NODENAME[i]+"#"+typeValue));
						}
					}
				}
			}
		}
		
	}

}
