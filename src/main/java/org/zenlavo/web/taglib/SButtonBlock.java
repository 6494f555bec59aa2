/*
 * Buffers its body, expected to hold an input element, and writes it back with disabled inserted
 * when the current user lacks the function named by this tag's id; a non-empty negate reverses
 * that choice.
 */
package org.zenlavo.web.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.web.support.LoginContext;

/**
 * 按钮块,用以判断用户是否有权限,如果没有权限的话,禁用该按钮,比如:<input></input>
 */
public class SButtonBlock extends TemplateTag {
	
	protected String negate="";
			
	public String getNegate() {
		return negate;
	}

	public void setNegate(String negate) {
		this.negate = negate;
	}
	
	public int doEndTag() throws JspException
	{	
		StringBuffer body=new StringBuffer(this.getBodyContent().getString().trim());
		UserLogin user=LoginContext.getUserLogin(pCxt.getSession());
		boolean unVisible=true;
		if(user!=null)
			unVisible=!user.ownerFunction(this.id);
		
		
		// Any non-empty negate, even false, flips the result, so with no user the content is left
		// enabled.
		if (!"".equals(negate)) {
			unVisible=!unVisible;
		}
		if(unVisible){			
			int index=body.toString().toLowerCase().indexOf("input");			
			// Lands one character past the first input, ignoring case: for <input type=x the index
			// is 1+5+1=7; a body shorter than that makes insert throw.
			index=index+"input".length()+1;
			body.insert(index, " disabled ");
			
		}
		write(body);
		return Tag.SKIP_BODY;
	}

	public int doStartTag() throws JspException {
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	/**
     * Initialize this tag to process a provided PageContext.
     * @param pageContext The PageContext for this jsp.
     */
	public void setPageContext(PageContext pageContext){
    	this.pCxt=pageContext;
    }
}
