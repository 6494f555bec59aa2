/*
 * Extends the parent pager by putting a page index, page count and row count summary, read from
 * the form bean, in front of its markup.
 */
package org.zenlavo.web.taglib.html;

import org.zenlavo.web.taglib.DataPageNavigatorTag;
import org.zenlavo.web.taglib.html.string.DaPagNavTagExHtmlString;
import org.zenlavo.web.util.FormBean;

public class DataPageNavigatorTagEx extends DataPageNavigatorTag {

	public StringBuffer getPageHtmlStr(FormBean formBean){
		// Missing values fall back to page count 1, row count 0 and page index 1, so a bean with
		// none of them shows 1/1 and 0 rows.
		String pc=formBean.getString("pageCount", "1");
		String rc=formBean.getString("rowCount", "0");
		String pi = formBean.getString("pageindex", "1");
		
		DaPagNavTagExHtmlString dpnths = new DaPagNavTagExHtmlString();
		
		dpnths.setPc(pc);
		dpnths.setPi(pi);
		dpnths.setRc(rc);
		
		StringBuffer strbuffer = new StringBuffer();
		// The summary comes first, and the parent's navigator HTML follows it in the same buffer.
		strbuffer.append(dpnths.getPreHtmlString());
		strbuffer.append(super.getPageHtmlStr(formBean));
		
		return strbuffer;
	}
	
}
