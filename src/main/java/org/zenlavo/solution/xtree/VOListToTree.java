/*
 * Builds an HtmlTree from a flat record list in two passes. parse groups records into a map from
 * PARENTID to child lists, drops records by filter or rejected ID, and writes display fields
 * (_TITLE, _URL, _TARGET, _CHECKED) onto each record according to the mode. buildTree then
 * captions the tree with the root record's TITLE, and handleTree walks the map recursively from
 * the root's ID, making a branch for each record that has a child list and a leaf otherwise. Set
 * the mode, filters and rootId before calling toTree.
 */
package org.zenlavo.solution.xtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.html.xtree.HtmlTree;
import org.zenlavo.web.html.xtree.HtmlTreeBranchImp;
import org.zenlavo.web.html.xtree.HtmlTreeLeaf;
import org.zenlavo.web.html.xtree.HtmlTreeNode;

public class VOListToTree
{
	protected String rootId;

	protected String mode;
	
	/**
	 * Semicolon-separated IDs whose records are left out of the tree.
	 */
	protected String filters="";
	
	/**
	 * Used only in multiselect mode: a record is checked when its ID is in this list, matched with
	 * equals through indexOf.
	 */
	protected List checkedIds=null;
	
	protected VOList lst;
	
	/**
	 * A record for which filter returns true is skipped entirely and never registers a map entry.
	 */
	protected TreeVOFilter treeVOFilter=null;
	
	protected String name="ctrlTree";
	
	public static final String MODE_NORMAL    	= "normal";
	public static final String MODE_EDIT      	= "edit";
	public static final String MODE_SINGLESELECT= "singleselect";
	public static final String MODE_MULTISELECT 	= "multiselect";
	
	public VOListToTree(VOList lst)
	{
		this.lst=lst;
		this.mode=MODE_NORMAL;
	}
	
	/**
	 * Returns null when the list is empty or parse produced no map entries.
	 */
	public HtmlTree toTree() throws Exception
	{
		return buildTree();
	}
	
	public Object[] parse()
	{
		int count=lst.count();
		if(count>0)
		{			
			Map treeMap=new HashMap();
			CommonVO parentVO=null;
			String[] rejectIds=filters.split(";");
			
			for(int i=0;i<count;i++)
			{
				CommonVO voTreeNode=lst.get(i);
				if(treeVOFilter==null || !treeVOFilter.filter(voTreeNode))
				{
					String id=voTreeNode.getData(ID);
					if(rootId!=null && rootId.equals(id))
						parentVO=voTreeNode;
						
					String pID=voTreeNode.getData("PARENTID");
					
					List v=(List)treeMap.get(pID);
					if(v==null)
						v=new ArrayList();
						
					// rejected nodes still register their parent's (possibly empty) child list
					if(StringUtil.exists(id,rejectIds))
					{
						// A parent whose only children are rejected is still rendered as an empty
						// branch. The rejected record's own children are never reached, because
						// handleTree descends only through kept records.
						treeMap.put(pID,v);
						continue;
					}
					
					voTreeNode.setData("_TITLE",StringUtil.JavaScriptEncode(voTreeNode.getString("TITLE")));
					voTreeNode.setData("_URL",voTreeNode.getString("URL"));
					voTreeNode.setData("_TARGET",voTreeNode.getString("TARGET"));
					
					// In edit mode a non-empty SORTID is appended to the encoded title, giving a
					// title such as "Home[3]".
					if(MODE_EDIT.equals(this.mode) && !"".equals(voTreeNode.getString("SORTID")))
					{
						voTreeNode.setData("_TITLE",StringUtil.JavaScriptEncode(voTreeNode.getString("TITLE"))+"["+voTreeNode.getString("SORTID")+"]");
					}
					if(MODE_EDIT.equals(this.mode))
					{							
						// With the default name this becomes
						// "javascript:onNodeClickExp(ctrlTree.getSelected());".
						String url="javascript:onNodeClickExp("+this.name+".getSelected());";
						voTreeNode.setData("_URL",url);
						voTreeNode.setData("_TARGET","");
					}
					else if(MODE_SINGLESELECT.equals(this.mode))
					{
						voTreeNode.setData("_URL","");
						voTreeNode.setData("_TARGET","");
					}
					else if(MODE_MULTISELECT.equals(this.mode))
					{
						voTreeNode.setData("_URL","");
						voTreeNode.setData("_TARGET","");							
						String chkValue="false";
						if(checkedIds!=null)
							chkValue=(checkedIds.indexOf(voTreeNode.getData(ID))<0)?"false":"true";
						else chkValue="false";
						// Only multiselect writes _CHECKED. Leaves and branches apply a checked
						// state only when this value is non-empty.
						voTreeNode.setData("_CHECKED",chkValue);
					}								
					v.add(voTreeNode);
					treeMap.put(pID,v);
				}
			}	
			
			// Without a rootId match, the first record is the root, even if it was filtered out.
			if(parentVO==null)
				parentVO=lst.get(0);
			
			return new Object[]{parentVO,treeMap};		
		}
		else return null;
	}
	
	protected HtmlTree buildTree() throws Exception
	{
		Object[] objs=parse();
		if(objs!=null)
		{
			CommonVO parentVO=(CommonVO)objs[0];
			Map treeMap=(Map)objs[1];
			if(treeMap.size()>0)
			{
				// The root record itself gets no node; its children attach directly to the tree,
				// captioned with the raw TITLE rather than the encoded _TITLE.
				HtmlTree tree=createTree(parentVO.getData("TITLE"));
				handleTree(treeMap,parentVO,tree);
				return tree;
			}
			else return null;
		}
		else return null;		
	}
	
	protected static void prepareIcons(HtmlTreeNode treeNode,CommonVO vo)
	{
		String icon=vo.getData("ICON");
		treeNode.setIcon(icon);
		
		String openIcon=vo.getData("OPENICON");
		treeNode.setOpenIcon(openIcon);
	}		
	
	private static String commonVO2JSONString(CommonVO vo) throws Exception
	{
		return StringUtil.escape(vo.toJSONString());
	}
	
	public HtmlTree createTree(String caption)
	{
		HtmlTree tree=new HtmlTree(name,caption);
		if(MODE_MULTISELECT.equals(this.mode))
			tree.setOnCheck("onTreeCheck");
		return tree;
	}
	
	/** 
	 * 递归生成xtree
	 */
	public void handleTree(Map treeMap,CommonVO parentVO,HtmlTreeNode branch) throws Exception
	{
		String parentId=parentVO.getData(ID);
		List children=(List)treeMap.get(parentId);
		if(children==null)
			return;		

		int nCount=children.size();
		for(int i=0;i<nCount;i++)
		{
			CommonVO vo=(CommonVO)children.get(i);
			String id=vo.getData(ID);
			List subChildren=(List)treeMap.get(id);
			// A record with no list keyed by its ID becomes a leaf.
			if(subChildren==null)
			{
				addTreeLeaf(branch,vo.getData("_TITLE"),vo.getData("_URL"),vo,id,vo.getData("_CHECKED"));
				continue;
			}
			
			String chkValue=vo.getData("_CHECKED");
			HtmlTreeNode parentBranch=addTreeBranch(branch,vo.getData("_TITLE"),chkValue,vo);				
									
			parentBranch.setHerf(vo.getData("_URL"));
			parentBranch.setTag(id);			
			// Tag2 carries the escaped JSON of the whole record, including the underscore display
			// fields.
			parentBranch.setTag2(commonVO2JSONString(vo));
			
			prepareIcons(parentBranch,vo);
			handleTree(treeMap,vo,parentBranch);
		}
	}
	
	protected void addTreeLeaf(HtmlTreeNode branch,String caption,String href,CommonVO vo,String id,String chkValue) throws Exception
	{			
		// Names come from a static counter, so numbering ("leaf0", "leaf1", ...) continues across
		// every instance and call.
		String leafName="leaf"+(leafs);
		HtmlTreeLeaf leaf=new HtmlTreeLeaf(leafName,caption,"","");
		
		leaf.setTag(id);
		leaf.setTarget(vo.getData("_TARGET"));
		leaf.setTag2(commonVO2JSONString(vo));
		
		leaf.setHerf(href);
		branch.addChild(leaf);
		
		prepareIcons(leaf,vo);		
		
		if(!"".equals(chkValue))
			leaf.setChecked("true".equals(chkValue));
		leafs++;	
	}
	
	protected static HtmlTreeNode addTreeBranch(HtmlTreeNode parent,String caption,String chkValue,CommonVO vo)
	{
		String branchName="branch"+branches;
		HtmlTreeNode branch=new HtmlTreeBranchImp(branchName,caption);		
		branch.setTarget(vo.getData("_TARGET"));
		branch.setHerf(vo.getData("_URL"));
		parent.addChild(branch);
		
		if(!"".equals(chkValue))
			branch.setChecked("true".equals(chkValue));
		branches++;
		return branch;
	}	
	
	/**
	 * Field name read for each record's ID; setID can change it, while PARENTID stays fixed.
	 */
	private String ID = "ID";
	
	/**
	 * Static, so these counters are shared by all instances and never reset here.
	 */
	private static int leafs = 0;
	
	private static int branches = 0;

	public List getCheckedIds() {
		return checkedIds;
	}

	public void setCheckedIds(List checkedIds) {
		this.checkedIds = checkedIds;
	}

	public String getFilters() {
		return filters;
	}

	public void setFilters(String filters) {
		this.filters = filters;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}
	
	public void setLst(VOList lst)
	{
		this.lst=lst;
	}
	
	public void setTreeVOFilter(TreeVOFilter treeVOFilter)
	{
		this.treeVOFilter=treeVOFilter;
	}
	
	public void setID(String id)
	{
		ID=id;
	}
}
