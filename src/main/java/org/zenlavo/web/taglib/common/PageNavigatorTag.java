/*
 * Renders a page-navigation bar when the JSP end tag is reached. It looks up the Tag registered in
 * TagMap under this tag's id and takes its navigator HTML template. If the template starts with
 * "ref:", it follows one level of reference to another tag's template. It then fills the @...@
 * placeholders with page, count and link markup and writes the result to the page. Any exception,
 * including a missing Tag or a non-numeric page index, is printed and swallowed, so nothing is
 * written but the rest of the page still renders.
 */
package org.zenlavo.web.taglib.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * @description webPageNavigator
 */
public class PageNavigatorTag extends BodyTagSupport {

	public PageNavigatorTag() {
	}

	public int doEndTag() throws JspException {
		try {
			// id is the JSP attribute value; a tag not registered in TagMap yields null and ends
			// in the catch below.
			Tag tag = TagMap.getByKey(id);
			JspWriter out = pageContext.getOut();
			// 外面是完整的导航控件
			// 也允许ref到其他地方的导航控件
			String html = tag.getPageNavigator().getHtml();
			// Only one hop is followed: "ref:orders" loads the template of tag "orders" as is,
			// even if that one is also a reference.
			if (html.startsWith("ref:")) {
				html = TagMap.getByKey(html.replaceFirst("ref:", ""))
						.getPageNavigator().getHtml();
			}
			html = repalcehtml(html);
			out.write(html);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.doEndTag();
	}

	/**
	 * 将控件html中的变量进行替换，服务于客户端浏览器端
	 * 
	 * @param oldhtml
	 * @return
	 */
	private String repalcehtml(String oldhtml) {
		String newhtml = "";
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		String pageindex = "";
		// Values come from request attributes named by the tag id plus a suffix, e.g. id "list"
		// reads "list_pageindex", "list_pagecount" and "list_rowcount"; absent attributes stay
		// empty strings.
		if (request.getAttribute(id + TagConstants.ATTR_PAGEINDEX) != null) {
			pageindex = request.getAttribute(id + TagConstants.ATTR_PAGEINDEX)
					.toString();
		}
		String pagecount = "";
		if (request.getAttribute(id + TagConstants.ATTR_PAGECOUNT) != null) {
			pagecount = request.getAttribute(id + TagConstants.ATTR_PAGECOUNT)
					.toString();
		}
		String rowcount = "";
		if (request.getAttribute(id + TagConstants.ATTR_ROWCOUNT) != null) {
			rowcount = request.getAttribute(id + TagConstants.ATTR_ROWCOUNT)
					.toString();
		}

		// The first replacement reads oldhtml and the later ones chain on newhtml. replaceFirst
		// treats its arguments as regular expressions, and each placeholder is filled at most
		// once.
		if (!"".equals(pageindex)) {
			newhtml = oldhtml.replaceFirst("@" + TagConstants.VALUE_PAGEINDEX
					+ "@", pageindex);
		}

		if (!"".equals(pagecount)) {
			newhtml = newhtml.replaceFirst("@" + TagConstants.VALUE_PAGECOUNT
					+ "@", pagecount);
		}

		if (!"".equals(rowcount)) {
			newhtml = newhtml.replaceFirst("@" + TagConstants.VALUE_ROWCOUNT
					+ "@", rowcount);
		}

		// 取得对象名字
		String pageindexID = id + TagConstants.PAGEINDEX;
		// PAGEINDEX and ATTR_PAGEINDEX hold the same suffix, so the parameter sent by the links
		// matches the request attribute read above.
		String pagecountID = id + TagConstants.ATTR_PAGECOUNT;
		// The previous and next indexes computed below are kept between 1 and pagecount: at page 1
		// of 5, previous is 1 and next is 2; at page 5 of 5, next stays 5.
		String randominputID = id + TagConstants.ATTR_RANDOMINPUT;

		// 上一页
		int previous_index = Integer.parseInt(pageindex) > 1 ? (Integer
				.parseInt(pageindex) - 1) : 1;

		// 下一页
		int next_index = Integer.parseInt(pageindex) < Integer
				.parseInt(pagecount) ? (Integer.parseInt(pageindex) + 1)
				: Integer.parseInt(pagecount);
		// The separator depends on whether pageurl already has a query: "list.jsp" becomes
		// "list.jsp?" and "list.jsp?type=1" becomes "list.jsp?type=1&".
		String page_url = pageurl.indexOf('?') != -1 ? pageurl + "&"
				: pageurl + "?";

		// 替换@frist_page@
		newhtml = newhtml.replaceFirst("@" + TagConstants.VALUE_FRIST_PAGE
				+ "@", " style=\"cursor: pointer\" onclick=\"javascript:location.replace('"
				+ page_url + pageindexID + "=1');\"");

		// 替换@previous_page@
		newhtml = newhtml.replaceFirst("@" + TagConstants.VALUE_PREVIOUS_PAGE
				+ "@", " style=\"cursor: pointer\" onclick=\"javascript:location.replace('"
				+ page_url + pageindexID + "=" + previous_index + "');\"");

		// 替换@next_page@
		newhtml = newhtml.replaceFirst("@" + TagConstants.VALUE_NEXT_PAGE
				+ "@", " style=\"cursor: pointer\" onclick=\"javascript:location.replace('"
				+ page_url + pageindexID + "=" + next_index + "&" + pagecountID
				+ "=" + pagecount + "');\"");

		// 最后一页@end_page@
		newhtml = newhtml.replaceFirst("@" + TagConstants.VALUE_END_PAGE + "@",
				" style=\"cursor: pointer\" onclick=\"javascript:location.replace('"
						+ page_url + pageindexID + "=" + pagecount + "');\"");

		// 指定输入框@random_input@
		newhtml = newhtml.replaceFirst("@" + TagConstants.VALUE_RANDOM_INPUT
				+ "@", "<input type=\"text\" id=\"" + randominputID
				+ "\" onKeyPress=\"if (event.keyCode < 45 || event.keyCode > 57) event.returnValue = false;\" style=\"width:35px\" >");

		// 指定输入按钮@random_page@
		newhtml = newhtml
				.replaceFirst(
						"@" + TagConstants.VALUE_RANDOM_PAGE + "@",
						" style=\"cursor: pointer\" onclick='javascript:if(document.all(\"" + randominputID + "\").value==\"\"){alert(\"请输入页码!\");return;}" +
						"location.replace(\"" + page_url + pageindexID	+ "=\"+document.all(\"" + randominputID + "\").value"+" +\"&" + pagecountID + "=" + pagecount + "\");'");

		// Placeholders missing from the template leave it unchanged. Every generated link uses
		// location.replace, so paging does not add browser history entries.
		return newhtml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public String id = "";
	/**
	 * Base URL to which the generated page links append their query parameters.
	 */
	public String pageurl = "";
}
