/*
 * Buffers its body and splices it into a master page held as a StringBuffer attribute, in place of
 * the HTML comment naming the placeholder, then writes the whole master over earlier output; with
 * no master the body is written unchanged.
 */
package org.zenlavo.web.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SubContentBodyTag extends BodyTagSupport {

	/**
	 * master page id
	 */
	private String masterpage;
	
	/**
	 * place holder id
	 */
	private String placeholder;
	
	public void setMasterpage(String masterpage) {
		this.masterpage = masterpage;
	}
	
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public int doStartTag() throws JspException {
		return BodyTagSupport.EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		try {
			// findAttribute searches page, request, session and application scope; a value of
			// another type fails the cast and surfaces as JspException.
			StringBuffer masterBuffer = (StringBuffer)this.pageContext.findAttribute(masterpage);
			BodyContent body = this.getBodyContent();
			//如果母版存在
			if(masterBuffer != null){
				String place = new StringBuffer("<!--").append(placeholder).append("-->").toString();
				// Only the first marker is replaced: placeholder main matches <!--main-->.
				int start = masterBuffer.indexOf(place);				
				if(start != -1){
					masterBuffer.delete(start, start + place.length());
					masterBuffer.insert(start, body.getString());
				}
				this.pageContext.setAttribute(masterpage, masterBuffer);
				// Discards what the page has buffered so the master replaces it; clear throws if
				// the buffer was already flushed.
				this.pageContext.getOut().clear();
				this.pageContext.getOut().clearBuffer();
				this.pageContext.getOut().write(masterBuffer.toString());
			}else{
				this.pageContext.getOut().write(body.getString());
			}
			return SKIP_BODY;
		} catch (Exception e) {
			throw new JspException(e);
		}
	}

}
