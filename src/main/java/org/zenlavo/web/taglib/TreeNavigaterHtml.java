/*
 * Renders navigation as tree script: MenuTreeHandler converts the XML menu document into an
 * HtmlTree, and the text of a TreeScriptArea wrapping that tree is returned as the HTML.
 */
package org.zenlavo.web.taglib;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.web.html.xtree.HtmlTree;
import org.zenlavo.web.html.xtree.TreeScriptArea;

public class TreeNavigaterHtml implements NavigaterHtml {
	public StringBuffer getHtml(UserLogin login, CMBRXMLDocument tree,
			String params) {

		MenuTreeHandler mTree = new MenuTreeHandler();
		HtmlTree htmlTree = mTree.genHtmlTreeFromXML(tree);

		TreeScriptArea script = getTreeScript(htmlTree);
		return new StringBuffer(script.toString());
	}

	private TreeScriptArea getTreeScript(HtmlTree tree) {
		return new TreeScriptArea(tree);
	}
}
