/*
 * Stores paging settings: pagerows defaults to 10, contpages to 5 and html to an empty string, all
 * read and written only through getters and setters.
 */
package org.zenlavo.web.taglib.common.elements;

import java.io.Serializable;

/**分页导航设置信息实体
 */
public class PageNavigator implements Serializable{
	private int pagerows = 10;
	private int contpages = 5;
	private String html = "";

	public int getPagerows() {
		return pagerows;
	}
	public void setPagerows(int pagerows) {
		this.pagerows = pagerows;
	}
	public int getContPages() {
		return contpages;
	}
	public void setContPages(int contpages) {
		this.contpages = contpages;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}	
}
