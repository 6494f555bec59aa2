/*
 * Reads the jsp section of a rule configuration node and registers one checking rule with the
 * invoker for each forbidden entry; nothing is added when there is no jsp child.
 */
package org.zenlavo.fcl.codecheck.parse;

import org.zenlavo.fcl.codecheck.Invoker;
import org.zenlavo.fcl.codecheck.rule.FileContentRule;
import org.zenlavo.fcl.codecheck.rule.FileNameRule;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class JspParseUtil extends AParseUtil {

	protected void transRule(CMBRXMLNode node, Invoker invoker) {
		CMBRXMLNode jspNode = node.getChildNode("jsp");
		if (jspNode != null) {
			CMBRXMLNode forbiddenNode = jspNode.getChildNode("forbidden");
			int fCount = forbiddenNode.getChildNodesCount();
			for (int i = 0; i < fCount; i++) {
				CMBRXMLNode ruleNode = forbiddenNode.getChildNode(i);
				String typeAttr = ruleNode.getAttributeValue("type");
				String typeValue = ruleNode.getNodeValue();
				// The type attribute picks the rule class and the node text becomes its argument;
				// any other type is skipped.
				if (typeAttr.equals("file-content")) {
					invoker.add(new FileContentRule(typeValue));
				} else if (typeAttr.equals("file-name")) {
					invoker.add(new FileNameRule(typeValue));
				}
			}
		}
	}

}
