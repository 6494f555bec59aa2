/*
 * A JSP tag that, when its end tag is processed, loads node records and writes a script block that
 * draws a client-side tree. Records come from an SQL query, an XML configuration or a page-scope
 * attribute, tried in that order by getDatas. In dynamic mode only the first record is rendered,
 * as an unloaded root, and the query id and data source are written as script globals. Otherwise,
 * in multiselect mode, the checked node IDs are gathered first, and then VOListToTree builds the
 * whole tree. checkedResources is instance state that doEndTag clears, that getCheckedResources
 * fills and that buildTree reads.
 */
package org.zenlavo.web.taglib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.solution.xtree.VOListToTree;
import org.zenlavo.web.html.xtree.HtmlTree;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.RequestUtil;

public class CMBRTreeTag extends TagSupport{
	
	/**
	 * 树的模式。有normal，multiselect （多选）两种模式。
	 */
	protected String mode = "normal";
	/**待显示的信息，从JSP属性域获取此属性的时候用*/
	protected String data = "";
	/**
	 * When non-empty, this query wins over xml and data in getDatas, and dynamic mode writes it
	 * into the page as __exp_tree_sqlid.
	 */
	protected String sqlid = "";
	/**过滤条件信息*/
	protected String filter="";
	/**查询被选中结点的SQL标识*/
	protected String sqlid4check = "";
	/**数据源标识 **/
	protected String dataSource="";
	/**
	 * Read through StringUtil.isTrue in doEndTag, and a true value switches to the
	 * first-record-only rendering.
	 */
	protected String dynamic = "";
	/**用分号分隔的结点ID，表示显示树时，需要该被选择的结点 */
	protected String checked = "";
	/**根结点ID*/
	protected String rootId = null;
	/**树的名称*/
	protected String name = "ctrlTree";
	/**显示树的XML配置文件*/
	protected String xml = "";
	protected String sepNode = "";
	
	/**
	 * IDs of the nodes to show as checked, filled by getCheckedResources and handed to
	 * VOListToTree in buildTree.
	 */
	protected List checkedResources = new ArrayList();
	
	protected Map nodes = new HashMap();

	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * The tag attribute named list is stored in the data field, which names the page attribute
	 * that holds the records.
	 */
	public String getList() {
		return data;
	}

	public void setList(String data) {
		this.data = data;
	}

	
	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	
	public CMBRTreeTag(){
		
	}
	
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSqlid() {
		return sqlid;
	}

	public void setSqlid(String sqlid) {
		this.sqlid = sqlid;
	}

	public String getSqlid4check() {
		return sqlid4check;
	}

	public void setSqlid4check(String sqlid4check) {
		this.sqlid4check = sqlid4check;
	}
	
	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	/**
	 * Only the query-related fields are reset here, so checked, rootId, name, xml and dynamic keep
	 * their values.
	 */
	public void release(){
		filter = "";
		data = "";
		sqlid = "";
		sqlid4check = "";
		dataSource = "";
		mode = "";
		super.release();
	}

	public int doEndTag() throws JspException {
		nodes.clear();
		checkedResources.clear();
		// The form bean from the request supplies the parameters for every query this tag runs.
		FormBean formBean = RequestUtil.getFormBean((HttpServletRequest) this.pageContext.getRequest());
		try {
			VOList lst = getDatas( formBean );
			// A null or empty list ends the tag without writing any markup.
			if( lst == null || lst.count() == 0 ){
				return super.doEndTag();
			}
			
			if( StringUtil.isTrue(dynamic) ){
				if( lst.count() > 0 ){
					
					CommonVO vo = lst.get(0);
					
					HtmlTree htmlTree = createTree( vo.getString("title") );
					
					String id = vo.getString("id");
					htmlTree.setTag( id );
					// The record travels as escaped JSON in tag2 so it can sit inside a script
					// string, and the script below unescapes it and evaluates it back into an
					// object.
					htmlTree.setTag2(StringUtil.escape(vo.toJSONString()));
					htmlTree.setHerf( vo.getString("url") );
					htmlTree.setTarget( vo.getString("target") );
					htmlTree.setIcon( vo.getString("icon") );
					htmlTree.setOpenIcon( vo.getString("openicon") );
					htmlTree.setDataReady(false);
					// This replaces the url set just above, so a click always calls the page's
					// onNodeClick with the selected node and its tag2.
					htmlTree.setHerf(new StringBuffer("javascript:onNodeClick(")
					  .append(name).append(".getSelected(), ")
					  .append(name).append(".getSelected().tag2);").toString());
					
					StringBuffer buf = new StringBuffer();
					buf.append("<script language=\"javascript\">");
					buf.append(htmlTree);
					buf.append("var __exp_tree_sqlid=\"");
					buf.append(sqlid);
					buf.append("\";\n var __exp_tree_datasource=\"");
					buf.append(dataSource);
					buf.append("\";");
					buf.append(new StringBuffer("if( ").append(name).append(" ){")
					.append(name).append(".focus(); ").append(name).append(".tag2=eval('(' + unescape(")
					.append(name).append(".tag2) + ')');}").toString());
					
					buf.append("</script>");
					this.pageContext.getOut().write(buf.toString());
				}
			}else{
				// Checked IDs are only gathered in multiselect mode, so in normal mode buildTree
				// receives the empty list cleared at the top.
				if( this.isMultiSelect() ){
					getCheckedResources( formBean );
				}
				
				StringBuffer buf = new StringBuffer();
				
				buf.append("<script language=\"javascript\">");
				
				if( this.isMultiSelect() ){
					buf.append("function onTreeCheck(chk, node){onNodeClickExp(node);}");
					
					// Joins the IDs with semicolons, for example "3" and "7" become
					// initselected='3;7'.
					int size = checkedResources.size();
					String chkReses = "";
					for( int i = 0; i < size; i++ ){
						if( !"".equals(chkReses) ) chkReses += ";";
						chkReses += (String)checkedResources.get(i);
					}
					
					buf.append("\n");
					buf.append(new StringBuffer("var initselected='")
						.append( chkReses ).append("';\n" ).toString());
				}
				
				// Wraps onNodeClick so the handler receives tag2 already decoded from escaped
				// JSON.
				buf.append("function onNodeClickExp(node){onNodeClick(node,eval('(' + unescape(node.tag2) + ')'));}");
				
				buf.append( buildTree( lst ) );
				
				buf.append("</script>");
				
				this.pageContext.getOut().write(buf.toString());
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure from loading, building or writing is rethrown as a JspException after
			// the stack trace is printed.
			throw new JspException(e);
		}
		
		return super.doEndTag();
	}
	
	public HtmlTree createTree(String caption){
		HtmlTree tree = new HtmlTree(this.name, caption );
		// onTreeCheck is only defined by the script doEndTag writes in multiselect mode, so the
		// two must change together.
		if( "multiselect".equals(mode) ){
			tree.setOnCheck("onTreeCheck");
		}
		
		return tree;
	}
	
	private boolean isMultiSelect(){
		return "multiselect".equals( this.mode );
	}
	
	/**
	 * IDs come from the first column of the sqlid4check query if one is set, otherwise from the
	 * page attribute named data plus ".check". IDs from checked are then appended, so "3;7" adds
	 * "3" and "7", and duplicates are kept.
	 */
	private void getCheckedResources( DataVO params ) throws Exception{
		checkedResources.clear();
		
		if( !"".equals(this.sqlid4check) ){
			VOList lst = queryData( this.sqlid4check, params );
			
			int count = lst.count();
			
			for (int i = 0; i < count; i++) {
				CommonVO vo = lst.get(i);
				checkedResources.add( vo.getString(0) );
			}
		}
		else{
			List found = (List) this.pageContext.findAttribute( data + ".check");
			if( found != null )
				checkedResources = found;
		}
		
		if( this.checked.length() > 0 ){
			String[] ids = this.checked.split(";");
			int len = ids.length;
			for (int i = 0; i < len; i++) {
				checkedResources.add(ids[i]);
			}
		}
	}
	
	/**
	 * When the XML document cannot be found, the list returned is empty, and doEndTag then renders
	 * nothing.
	 */
	protected VOList getDatas( DataVO params ) throws Exception{
		if( !"".equals(this.sqlid) )
			return queryData( sqlid, params );
		
		if( !"".equals(this.xml) ){
			VOList lst = new VOList();
			CMBRXMLDocument document = ConfigUtil.getXMLConfig(this.xml);
			if( document != null ) lst.readFromXML(document);
			return lst;
		}
		
		return (VOList)this.pageContext.findAttribute( this.data );
	}
	
	/**
	 * Each call opens its own connection for dataSource, and the finally block closes it even when
	 * the query throws.
	 */
	private VOList queryData( String sqlId, DataVO params ) throws CMBRSQLException{
		DBConnection dbConnection = DBConnectionFactory.
				createDBConnection(this.dataSource);
		try {
			BizDataAdapter dataAdapter = new BizDataAdapter( dbConnection );
			return dataAdapter.query( sqlId , params );
		}
		finally{
			dbConnection.close();
		}
	}
	
	/**
	 * Filter, root, checked IDs, mode and name all go to the converter, and a null tree yields an
	 * empty string, so the script block is written without a tree.
	 */
	public String buildTree(VOList lst) throws Exception{
		VOListToTree vo2Tree = new VOListToTree( lst );
		vo2Tree.setFilters(this.filter);
		vo2Tree.setRootId(this.rootId);
		vo2Tree.setCheckedIds( checkedResources );
		vo2Tree.setMode(this.mode);
		vo2Tree.setName(name);
		
		HtmlTree tree = vo2Tree.toTree();
		if( tree != null ) return tree.toString();
		else return "";
	}

	public String getSepNode() {
		return sepNode;
	}

	public void setSepNode(String sepNode) {
		this.sepNode = sepNode;
	}

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String rId) {
		this.rootId = rId;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}
}
