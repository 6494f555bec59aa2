/*
 * Decides whether the tag's buffered body is shown to the current session user, and writes either
 * the body or a replacement. Visibility comes from the user's own function check on the block id,
 * or from a BlockHandler class named by defClass and created by reflection. A non-empty negate
 * flips the result. A hidden block writes the tip, an error message, or a hidden input that
 * carries the submitted value forward.
 */
package org.zenlavo.web.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.security.BlockHandler;
import org.zenlavo.web.support.LoginContext;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.RequestUtil;

public class SBlock extends TemplateTag {

	private String BlockID="";
	private String tip="";
	private String defClass="";
	private String negate=""; //反选
	private String hidden=""; //不可见时以隐藏字段输出的字段名
	
	public int doStartTag() throws JspException {
		// Buffering the body lets doEndTag read it as a string and choose whether to emit it at
		// all.
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag() throws JspException
	{
		String body=this.getBodyContent().getString();
		String text=tip;
		UserLogin user=LoginContext.getUserLogin(pCxt.getSession());
		// With no logged-in user the block stays hidden, unless negate flips it to visible.
		boolean unVisible=true;
		if(user!=null)
		{
			if(defClass.equals(""))
				unVisible=!user.ownerFunction(BlockID);
			else
			{
				//自动使用定义的类
				try {
					// A new handler instance is created on every tag evaluation; the class needs a
					// public no-argument constructor.
					Class retClass=Class.forName(defClass);
					BlockHandler bh=(BlockHandler) retClass.newInstance();
					unVisible=!bh.isVisible(user,this.BlockID);					
				} catch (Exception e) {
					// Any failure (class missing, wrong type, constructor or isVisible throwing)
					// hides the block and replaces the tip with the exception message.
					unVisible=true;
					text=new StringBuffer("类").append(e.getMessage()).append("未发现!").toString();
				}
			}
		}
		// Any non-empty value counts, so negate="false" also inverts.
		if (!"".equals(negate)) {
			unVisible=!unVisible;
		}

		if(!unVisible)write(body);
		else
		{
			// The hidden input is built only when there is no tip and no class error, because text
			// is empty only then.
			if ("".equals(text) && !"".equals(hidden)) {
				FormBean fb=RequestUtil.getFormBean((HttpServletRequest) pCxt.getRequest());
				String hiddenValue = "";
				if (fb != null) {
					hiddenValue = fb.getString(hidden);
				} else {
					// Without a form bean the raw request parameter is used instead.
					hiddenValue = pCxt.getRequest().getParameter(hidden);
				}
				text = new StringBuffer("<input type=\"hidden\" name=\"").append(hidden).append("\" value=\"").append(escapeAttribute(hiddenValue)).append("\">").toString();
			}
			//invisible, write tips
			write(text);
		}
		return Tag.SKIP_BODY;
	}

	/**
	 * Escape a value for use inside a double-quoted HTML attribute.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) return value;
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped again.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Set the id attribute.
	 * @param id The block function id
	 */
	public void setId(String id)
	{
		this.BlockID=id;
	}
	/**
	 * Set the tip attribute.
	 * @param tip The text written when the block is not visible
	 */
	public void setTip(String tip)
	{
		this.tip=tip;
	}		
	/**
	 * default class
	 */
	public void setDefClass(String defCls)
	{
		this.defClass=defCls;
	}
	public void setPageContext(PageContext pc)
	{
		this.pCxt=pc;
	}	
	
	public void release()
	{
		this.pCxt=null;
		this.BlockID=null;
		super.release();
	}


	public String getNegate() {
		return negate;
	}

	public void setNegate(String negate) {
		this.negate = negate;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

}
