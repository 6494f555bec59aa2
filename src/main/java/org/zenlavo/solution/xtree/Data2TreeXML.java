/*
 * Turns a flat record list into nested XML nodes: the first record becomes a child of the target
 * node, then initTree recursively attaches records whose PARENTID equals the current ID, deleting
 * each placed record from the caller's VOList. setAttributes is an empty hook for subclasses.
 */
package org.zenlavo.solution.xtree;

import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLException;

public class Data2TreeXML
{
	public Data2TreeXML()
	{		
	}
	
	public void toXML(CMBRXMLNode targetNode,VOList lst) throws XMLException
	{
		int count=lst.count();
		if(count>0)
		{
			CommonVO vo=lst.get(0);
			//目录树			
			CMBRXMLNode menutreeNode=targetNode.createChildNode(getTitle(vo));
			
			setAttributes(menutreeNode,vo);
			lst.delete(0);
			
			initTree(menutreeNode,lst,vo.getString("ID"));
		}
	}
	
	/**
	 * ID,PARENTID,TITLE,SORTID
	 */
	private void initTree(CMBRXMLNode parentNode,VOList lst,String parentID) throws XMLException
	{
		boolean canBreak=false;
		for(int i=0;i<lst.count();i++)
		{
			CommonVO vo=lst.get(i);
			// Scanning stops at the first non-match after a match, so a parent's children must sit
			// next to each other in list order.
			if(parentID.equals(vo.getString("PARENTID")))
			{
				canBreak=true;
				String title=getTitle(vo);
				CMBRXMLNode curNode=parentNode.createChildNode(title);
				setAttributes(curNode,vo);
				
				lst.delete(i);
				i--;
				
				initTree(curNode,lst,vo.getString("ID"));
			}else if(canBreak)
				break;
		}
	}
	
	protected String getTitle(CommonVO vo)
	{
		String title=vo.getString("TITLE");
		// A non-empty SORTID is appended: TITLE "Home" with SORTID "3" gives "Home[3]".
		if(!"".equals(vo.getString("SORTID")))
			title+="["+vo.getString("SORTID")+"]";
		return title;
	}
	
	protected void setAttributes(CMBRXMLNode currentNode,CommonVO vo)
	{
	}
}
