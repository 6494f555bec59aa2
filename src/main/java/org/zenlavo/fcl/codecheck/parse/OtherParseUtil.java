/*
 * Adds no rules, so files handled this way are never checked.
 */
package org.zenlavo.fcl.codecheck.parse;

import org.zenlavo.fcl.codecheck.Invoker;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class OtherParseUtil extends AParseUtil {

	protected void transRule(CMBRXMLNode node, Invoker invoker) {

	}

}
