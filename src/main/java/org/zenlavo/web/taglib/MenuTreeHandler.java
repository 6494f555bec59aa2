/*
 * Turns a menu XML document into an HtmlTree by passing the document's root node to the node-based
 * conversion inherited from Xml2XTree.
 */
package org.zenlavo.web.taglib;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.solution.xtree.Xml2XTree;
import org.zenlavo.web.html.xtree.HtmlTree;

/**
 * 菜单树处理：将用户的菜单XML文档转换为xtree
 */
public class MenuTreeHandler extends Xml2XTree {

	public MenuTreeHandler() {
		super();
	}

	/**
	 * 以文档的根结点为树根生成xtree
	 * @param tree 菜单XML文档
	 * @return HtmlTree
	 */
	public HtmlTree genHtmlTreeFromXML(CMBRXMLDocument tree) {
		// A null document throws NullPointerException.
		return genHtmlTreeFromXML(tree.getRoot());
	}
}
