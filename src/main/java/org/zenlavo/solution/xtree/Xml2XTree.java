/*
 * Converts an XML node hierarchy into an HtmlTree: the given node becomes the tree itself, and its
 * descendants are walked depth-first in child order. Each descendant with children becomes a
 * branch and each childless one becomes a leaf. Node names become captions, and the url, target,
 * tag1, tag2, icon and openicon attributes are copied onto each tree node. Empty icons are filled
 * from overridable hooks. Branch and leaf names come from per-instance counters.
 */
package org.zenlavo.solution.xtree;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.html.xtree.HtmlTree;
import org.zenlavo.web.html.xtree.HtmlTreeBranchImp;
import org.zenlavo.web.html.xtree.HtmlTreeLeaf;
import org.zenlavo.web.html.xtree.HtmlTreeNode;

/**
 * 将XML转换为XTree
 */
public class Xml2XTree
{
	/**
	 * Running counters that make the names leaf0, leaf1, ... and branch0, ... unique. They are
	 * never reset, so a reused instance keeps numbering across trees.
	 */
	private int leafs = 0;
	private int branches = 0;
	
	public Xml2XTree()
	{
	}
	
	/**
	 * Fallback icon hooks for subclasses, used only when a node's own icon attribute is empty; by
	 * default the icon stays empty.
	 */
	protected String getCloseFolderIcon()
	{
		return "";
	}
	protected String getOpenFolderIcon()
	{
		return "";
	}
	protected String getLeafIcon()
	{
		return "";
	}
	
	/** 
	 * 递归生成xtree
	 */
	protected void handleTree(CMBRXMLNode node,HtmlTreeNode branch)
	{
		int nCount=node.getChildNodesCount();
		// A childless node always becomes a leaf, whatever it represents.
		if(nCount==0)
		{
			HtmlTreeLeaf leaf=addTreeLeaf(branch,node.getNodeName());
			setTreeNodeAttrs(node,leaf);
			String url=node.getNodeValue();
			// A non-empty text value replaces the href just set from the url attribute, so the
			// text wins over the attribute.
			if(!"".equals(url))
				leaf.setHerf(url);
			return;
		}
		
		HtmlTreeNode parentBranch=addTreeBranch(branch,node.getNodeName());
		setTreeNodeAttrs(node,parentBranch);
		for(int i=0;i<nCount;i++)
			handleTree(node.getChildNode(i),parentBranch);
	}
	
	protected void setTreeNodeAttrs(CMBRXMLNode node,HtmlTreeNode treeNode)
	{
		treeNode.setHerf(node.getAttributeValue("url"));
		treeNode.setTarget(node.getAttributeValue("target"));
		
		treeNode.setTag(node.getAttributeValue("tag1"));
		treeNode.setTag2(node.getAttributeValue("tag2"));
		
		if(node.getChildNodesCount()>0)
		{
			String closeIcon=node.getAttributeValue("icon");
			if("".equals(closeIcon))
				closeIcon=getCloseFolderIcon();
			treeNode.setIcon(closeIcon);
			String openIcon=node.getAttributeValue("openicon");
			if("".equals(openIcon))
				openIcon=getOpenFolderIcon();
			treeNode.setOpenIcon(openIcon);
		}
		else
		{
			String icon=node.getAttributeValue("icon");
			if("".equals(icon))
				icon=getLeafIcon();
			treeNode.setIcon(icon);
		}
	}
	
	protected HtmlTree createTree(String caption)
	{
		return new HtmlTree("ctrlTree",caption);
	}
	
	public HtmlTree genHtmlTreeFromXML(CMBRXMLNode treeNode)
	{
		CMBRXMLNode	root=treeNode;
		HtmlTree htmlTree=createTree(root.getNodeName());
		
		setTreeNodeAttrs(root,htmlTree);
		
		if(root!=null)
		{
			int nCount=root.getChildNodesCount();
			for(int i=0;i<nCount;i++)
				handleTree(root.getChildNode(i),htmlTree);
			return htmlTree;
		}
		else return htmlTree;
	}
	
	protected HtmlTreeNode addTreeBranch(HtmlTreeNode parent,String caption)
	{
		String branchName="branch"+branches;
		HtmlTreeNode branch=new HtmlTreeBranchImp(branchName,caption);
		parent.addChild(branch);
		branches++;
		return branch;
	}
	
	protected HtmlTreeLeaf addTreeLeaf(HtmlTreeNode branch,String caption)
	{
		String leafName="leaf"+leafs;
		HtmlTreeLeaf leaf=new HtmlTreeLeaf(leafName,caption,"","");
		branch.addChild(leaf);
		leafs++;
		return leaf;
	}
	
	/**
	 * Demo: 部门1 becomes branch0 holding leaf0 (部门1.1, href hello.jsp), and the childless 部门2
	 * becomes leaf1.
	 */
	public static void main(String[] args) throws Exception
	{
		CMBRXMLDocument document=XMLDocumentBuilder.buildDocument();
		CMBRXMLNode treeNode=document.getRoot().createChildNode("树根");
		CMBRXMLNode deptNode1=treeNode.createChildNode("部门1");
		deptNode1.createChildNode("部门1.1").setAttribute("url","hello.jsp");
		deptNode1=treeNode.createChildNode("部门2");
			
		Xml2XTree tree=new Xml2XTree();
		
		System.out.println(tree.genHtmlTreeFromXML(treeNode));
	}
}
