/*
 * Loads the formula file and hands its root node to a subclass, which turns it into rules added to
 * the given invoker.
 */
package org.zenlavo.fcl.codecheck.parse;

import org.zenlavo.fcl.codecheck.CodeCheckConst;
import org.zenlavo.fcl.codecheck.Invoker;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.fcl.xml.XMLException;

public abstract class AParseUtil {
	public void parse(Invoker invoker) {
		// 加载检查公式-->把检查规则放入invoker
		try {
			CMBRXMLDocument document = XMLDocumentBuilder.buildDocument();
			document
					.loadFromFile(CodeCheckConst.FORMULAXMLPath);
			// Only a document with a root node reaches transRule.
			if (document != null) {
				CMBRXMLNode node = document.getRoot();
				if (node != null) {
					transRule(node, invoker);
				}
			}
		} catch (XMLException e) {
			e.printStackTrace();
		}

	}

	protected abstract void transRule(CMBRXMLNode node, Invoker invoker);
}
