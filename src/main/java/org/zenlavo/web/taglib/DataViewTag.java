/*
 * A JSP body tag that repeats its body once for each row of a VOList and fills `$field$` markers
 * with that row's values. doStartTag loads the list. When sqlid is set it calls TagUtilLogic.query
 * with the request's form bean; otherwise it looks up the page attribute named by id. Each pass
 * through doAfterBody takes the evaluated body (or templates added through addRowTemplate) and
 * runs it through replaceContent and replaceTag. It wraps the result in optional DataHandler
 * output and buffers it in contents. doEndTag writes the buffered rows out in order, and the
 * current row is exposed to the body as request attribute id + ".vo".
 */
package org.zenlavo.web.taglib;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.util.RequestUtil;

public class DataViewTag extends BodyTagSupport {

	/**
	 * Filled by addRowTemplate while the body is evaluated. A template is picked by row index
	 * modulo the list size, and the list is emptied before each new pass.
	 */
	protected transient List rowTemplates = new ArrayList();

	/**
	 * One buffer per processed row, written in row order by doEndTag and then cleared.
	 */
	protected transient List contents = new ArrayList();

	// 用于分隔数据字段标识符的定义
	public static String SplitChar = "$";

	private String sqlid = "";

	private String dataSource = "";

	// 模版
	public transient String body = "";

	/**
	 * Stays -1 until a list is found; otherwise it holds the row count.
	 */
	private transient int rows = -1;

	private transient int currentRow = 0;

	private transient String datahandler = "";

	private transient VOList dsDbgrid = null;

	public DataViewTag() {
		super();
	}

	public void addRowTemplate(String tmpl) {
		rowTemplates.add(tmpl);
	}

	public int doStartTag() throws JspException {
		rowTemplates.clear();
		contents.clear();
		currentRow = 0;
		rows = -1;
		// A query result is also stored in page scope under id, so later tags can find it without
		// querying again.
		if (!"".equals(sqlid)) {
			try {
				dsDbgrid = TagUtilLogic.query(this.pageContext.getRequest(),
						RequestUtil.getFormBean((HttpServletRequest) this.pageContext.getRequest()),
						dataSource, sqlid);
				if (id != null && !"".equals(id)) {
					this.pageContext.setAttribute(id, dsDbgrid);
				}
			} catch (Exception e) {
				throw new JspException(e);
			}
		} else {
			dsDbgrid = (VOList) this.pageContext.findAttribute(id);
		}
		if (dsDbgrid != null) {
			rows = dsDbgrid.count();
		} else {
			return SKIP_BODY;
		}
		// The first row is published before the body is first evaluated, so tags in the body can
		// read it.
		if (rows > 0) {
			this.pageContext.getRequest().setAttribute(id + ".vo",
					dsDbgrid.get(0));
			return EVAL_BODY_BUFFERED;
		}
		return SKIP_BODY;
	}
	
	public int doAfterBody() throws JspException {
		try {
			this.body = getBodyContent().getString();

			if (dsDbgrid != null && currentRow < rows) {
				int templateRows = rowTemplates.size();

				// With no templates registered during this pass, the evaluated body itself is the
				// row template.
				if (templateRows == 0) {
					rowTemplates.clear();
					rowTemplates.add(body);
					templateRows = 1;
				}

				if (templateRows > 0) {
					DataHandler handler = null;
					if (datahandler != null && !"".equals(datahandler)) {
						handler = (DataHandler) this.pageContext.findAttribute(datahandler);
					}
					ServletRequest request = this.pageContext.getRequest();
					StringBuffer content = new StringBuffer();
					CommonVO vo = dsDbgrid.get(currentRow);
					request.setAttribute(id + ".vo", vo);

					if (handler != null) {
						content.append(handler.beforeHandle(currentRow, vo));
					}
					// With two templates, rows 0, 2 and 4 use template 0, and rows 1 and 3 use
					// template 1.
					int templateIndex = currentRow % templateRows;
					content.append(this.replaceContent(currentRow, (String) rowTemplates.get(templateIndex), vo));
					if (handler != null) {
						content.append(handler.afterHandle(currentRow, vo));
					}
					contents.add(content);
				}
				currentRow++;
				this.pageContext.getRequest().setAttribute(id  + ".vo", dsDbgrid.get(currentRow));
				
			}
			// Templates and the body buffer must be emptied before re-evaluating. Otherwise
			// getString would return every earlier pass again, and stale templates would be
			// reused.
			if (currentRow < rows) {
				rowTemplates.clear();
				bodyContent.clearBuffer();
				return EVAL_BODY_BUFFERED;
			}
			// After the last row, the per-row attribute is removed from the request.
			this.pageContext.getRequest().removeAttribute(id + ".vo");
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		int size = contents.size();
		try {
			for (int i = 0; i < size; i++) {
				this.pageContext.getOut().write(contents.get(i).toString());
			}
		} catch (Exception e) {
			throw new JspException(e);
		}
		contents.clear();
		return EVAL_PAGE;
	}

	/**
	 * Replaces only the first occurrence, because the loop returns on its first hit. For example,
	 * getReplace("a$b$", "$", "x") gives "axb$".
	 */
	public String getReplace(String strSource, String strAim, String strContent) {
		if (strSource == null)
			return "";
		int iPosition = 0;

		for (int i = 0; i < strSource.length(); i++) {
			iPosition = strSource.indexOf(strAim, i);
			if (iPosition != -1) {
				String strBegin = strSource.substring(0, iPosition); // 起始字串
				String strEnd = strSource
						.substring(iPosition + strAim.length(),
								strSource.length()); // 结束字串
				i = iPosition + 1;
				return strBegin + strContent + strEnd;
			}
		}
		return strSource;
	}

	/**
	 * replaceTag is called repeatedly, resuming just past each inserted value, so a `$` inside a
	 * value is never parsed as a marker. Scanning stops when replaceTag returns -1.
	 */
	public String replaceContent(int rowid, String content, CommonVO vo)
			throws Exception {
		if (content == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer(content);
		int from = 0;
		while (from >= 0) {
			from = replaceTag(rowid, buf, vo, from);
		}
		return buf.toString();
	}

	/**
	 * When a backslash precedes a marker, the backslash is deleted and the search continues past
	 * the now-literal `$`. For example, "a\$b$c$" becomes "a$b" followed by the value of c.
	 * Returns the offset after the inserted value, or -1 when an opening or closing marker is
	 * missing, which leaves a lone `$` as written.
	 */
	public int replaceTag(int rowid, StringBuffer buf, CommonVO vo, int from)
			throws Exception {
		try {
			int posbegin = -1;
			int posend = -1;
			posbegin = buf.indexOf(SplitChar, from);

			while (posbegin > 0
					&& "\\".equals(buf.substring(posbegin - 1, posbegin))) {
				buf.delete(posbegin - 1, posbegin);
				posbegin = buf.indexOf(SplitChar, posbegin);
			}

			if (posbegin != -1) {
				posend = buf.indexOf(SplitChar, posbegin + 1);

				while (posend > 0
						&& "\\".equals(buf.substring(posend - 1, posend))) {
					buf.delete(posend - 1, posend);
					posend = buf.indexOf(SplitChar, posend);
				}

				if (posend != -1) {
					String fieldName = buf.substring(posbegin + 1, posend);

					buf.delete(posbegin, posend + 1);
					String strValue = "";

					// ROWID is 1-based, so row 0 prints 1. The [html], [tohtml] and [javascript]
					// prefixes are stripped before the field lookup, and the value is converted
					// through StringUtil. [jsonstring] ignores the rest of the name and escapes
					// the whole row's JSON.
					if (fieldName.equalsIgnoreCase("ROWID")) {
						strValue = new StringBuffer().append(rowid + 1).toString();
					} else if (fieldName.toLowerCase().startsWith("[html]")) {
						strValue = vo.getString(fieldName.substring(6));
						strValue = StringUtil.html2plan(strValue);
					} else if (fieldName.toLowerCase().startsWith("[tohtml]")) {
						strValue = vo.getString(fieldName.substring(8));
						strValue = StringUtil.plan2html(strValue);
					} else if (fieldName.toLowerCase().startsWith("[javascript]")) {
						strValue = vo.getString(fieldName.substring(12));
						strValue = StringUtil.JavaScriptEncode(strValue);
					} else if (fieldName.toLowerCase().startsWith("[jsonstring]")) {
						strValue = StringUtil.escape(vo.toJSONString());
					} else {
						strValue = vo.getString(fieldName);
					}
					buf.insert(posbegin, strValue);
					return posbegin + strValue.length();
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Resets the per-use state so a pooled instance starts clean.
	 */
	public void release() {
		super.release();
		this.body = "";
		this.datahandler = "";
		this.dsDbgrid = null;
		this.rows = -1;
		this.currentRow = 0;
		contents.clear();
		rowTemplates.clear();
	}

	public String getDatahandler() {
		return datahandler;
	}

	public void setDatahandler(String datahandler) {
		this.datahandler = datahandler;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getSqlid() {
		return sqlid;
	}

	public void setSqlid(String sqlid) {
		this.sqlid = sqlid;
	}

	/**
	 * The list attribute is stored in the inherited id, which names both the page attribute and
	 * the request attribute prefix.
	 */
	public void setList(String lst) {
		this.id = lst;
	}

	public String getList() {
		return this.id;
	}
	
	/**
	 * Prints a sample string before and after escaping backslashes, double quotes and newlines.
	 * Backslashes go first so that the backslashes added later are not doubled again.
	 */
	public static void main(String[] args){
		String s = "abscddd\\dddd\"ddfdfdafas\ndddererere";
		System.out.println(s);
		String sNew = StringUtil.replaceAll(s,"\\","\\\\");
		sNew = StringUtil.replaceAll(sNew,"\"","\\\"");
		sNew = StringUtil.replaceAll(sNew,"\n","\\n");
		System.out.println(sNew);
	}
}
