/*
 * Builds an HtmlTree from a VO list: the given Data2TreeXML fills a fresh "root" XML document, and
 * then the first node it generated is converted by Xml2XTree. Returns null when nothing was
 * generated.
 */
package org.zenlavo.solution.xtree;

import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.html.xtree.HtmlTree;

public class Data2XTree
{
	public Data2XTree()
	{
	}

	public static HtmlTree data2XTree(VOList lst,Data2TreeXML data2TreeXml,Xml2XTree xml2XTree) throws Exception
	{
		CMBRXMLDocument document=XMLDocumentBuilder.buildDocument("root");
		CMBRXMLNode treeNode=document.getRoot();
		
		data2TreeXml.toXML(treeNode,lst);
		if(treeNode.getChildNodesCount()>0)
			return xml2XTree.genHtmlTreeFromXML(treeNode.getChildNode(0));
		else return null;	
	}
}
