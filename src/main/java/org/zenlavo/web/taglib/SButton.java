/*
 * Renders one HTML input element from its tag attributes when the tag ends, and disables it unless
 * the logged-in user holds the function named by its id. Each setter stores a string that defaults
 * to empty. doEndTag writes every non-empty one as an attribute in a fixed order. It then asks
 * LoginContext for the session's UserLogin and adds a bare disabled when there is no user or when
 * ownerFunction rejects the id. The container must call setPageContext before doEndTag, since the
 * session and writer come from it.
 */
package org.zenlavo.web.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.web.support.LoginContext;

public class SButton implements Tag {

	/**
	 * Page context set by the container; doEndTag needs it for both the session lookup and the
	 * output writer.
	 */
	private PageContext cxt=null;
	
	private Tag parent=null;
	private String	attrType="";
	private String	attrOnClick="";
	private String	attrName="";
	private String	attrID="";
	private String	attrValue="";
	private String plan="";
	private String disabled="";
	private String clz="";
	private String style="";
	private String valign="";
	private String align="";
	private String onmouseover = "";
	private String onmouseout = "";
	private String onmousedown = "";
	private String onmouseup = "";
	
	public void setOnmousedown(String onmousedown) {
		this.onmousedown = onmousedown;
	}

	public void setOnmouseout(String onmouseout) {
		this.onmouseout = onmouseout;
	}

	public void setOnmouseover(String onmouseover) {
		this.onmouseover = onmouseover;
	}
	
	public void setOnmouseup(String onmouseup) {
		this.onmouseup = onmouseup;
	}

	public void setPageContext(PageContext pc)
	{
		this.cxt=pc;
	}
	public int doEndTag() throws JspException
	{
		StringBuffer strOut=new StringBuffer();
		strOut.append("<input ");
		try
		{
			// Each attribute appears only when its value is non-empty, and the value is copied in
			// as given; a null passed to a setter makes its check throw NullPointerException.
			if(!attrName.equals(""))
				strOut.append(new StringBuffer(" name=\"").append(attrName).append("\" ").toString());
			if(!attrType.equals(""))
				strOut.append(new StringBuffer(" type=\"").append(attrType).append("\" ").toString());
			if(!attrID.equals(""))
				strOut.append(new StringBuffer(" id=\"").append(attrID).append("\" ").toString());
			if(!attrOnClick.equals(""))
				strOut.append(new StringBuffer(" onClick=\"").append(attrOnClick).append("\" ").toString());
			if(!attrValue.equals(""))
				strOut.append(new StringBuffer(" value=\"").append(attrValue).append("\" ").toString());
			
			// plan is written bare, with no attribute name or quotes, so it can carry any extra
			// attribute text: plan tabindex="3" adds exactly that.
			if(!plan.equals(""))
				strOut.append(new StringBuffer(" ").append(plan).append(" ").toString());
			if(!clz.equals(""))
				strOut.append(new StringBuffer(" class=\"").append(clz).append("\" ").toString());
			if(!style.equals(""))
				strOut.append(new StringBuffer(" style=\"").append(style).append("\" ").toString());
			if(!align.equals(""))
				strOut.append(new StringBuffer(" align=\"").append(align).append("\" ").toString());
			if(!valign.equals(""))
				strOut.append(new StringBuffer(" valign=\"").append(valign).append("\" ").toString());
					
			if(!onmousedown.equals(""))
				strOut.append(new StringBuffer(" onmousedown=\"").append(onmousedown).append("\" ").toString());
			if(!onmouseout.equals(""))
				strOut.append(new StringBuffer(" onmouseout=\"").append(onmouseout).append("\" ").toString());
			if(!onmouseover.equals(""))
				strOut.append(new StringBuffer(" onmouseover=\"").append(onmouseover).append("\" ").toString());
			if(!onmouseup.equals(""))
				strOut.append(new StringBuffer(" onmouseup=\"").append(onmouseup).append("\" ").toString());
			
			// The disabled value given by the page is kept even when the permission check below
			// also appends its own bare disabled.
			if(!disabled.equals(""))
				strOut.append(new StringBuffer(" disabled=\"").append(disabled).append("\" ").toString());
			
			// With no user in the session the button is always disabled; with an empty id,
			// ownerFunction is asked about the empty string.
			UserLogin user=LoginContext.getUserLogin(cxt.getSession());				
			if(user!=null)
			{
				if (!user.ownerFunction(attrID))
				{
					strOut.append(" disabled ");
				}
			}else{
				strOut.append(" disabled ");
			}
			// Closes the start tag only; no end tag is written for the input.
			strOut.append(" >");
			cxt.getOut().write(strOut.toString());
		}
		catch(IOException iE)
		{
			// Only the IOException's message is carried into the JspException.
			throw new JspException(new StringBuffer("IO Error: ").append(iE.getMessage()).toString());
		}
		return SKIP_BODY;
	}
	public void release()
	{
		// Resets the context, the parent and the name, type, id, onclick and value attributes; the
		// other attributes keep their values.
		this.cxt=null;
		this.parent=null;
		this.attrType="";
		this.attrOnClick="";
		this.attrName="";
		this.attrID="";
		this.attrValue="";
	}
	
	/**
	 * Any body of the tag is skipped, so all output comes from doEndTag.
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}
	
	public Tag getParent() {
		return this.parent;
	}

	public void setParent(Tag parent)
	{
		this.parent=parent;
	}
	
	/**
	 * Set the name attribute.
	 * @param name The input name
	 */
	public void setName(String name)
	{
		this.attrName=name;
	}
	public void setType(String type)
	{
		this.attrType=type;
	}
	/**
	 * Set the id attribute.
	 * @param id The input id, also used as the function id
	 */
	public void setId(String id)
	{
		this.attrID=id;
	}
	/**
	 * Set the onclick attribute.
	 * @param onclick The javascript event
	 */
	public void setOnClick(String onclick)
	{
		this.attrOnClick=onclick;
	}	
	public void setValue(String value)
	{
		this.attrValue=value;
	}
	public String getPlan() {
		return plan;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}	
	
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	
	public String getAlign() {
		return align;
	}
	public void setAlign(String align) {
		this.align = align;
	}	
	
	public String getClz() {
		return clz;
	}
	public void setClz(String clz) {
		this.clz = clz;
	}	
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getValign() {
		return valign;
	}
	public void setValign(String valign) {
		this.valign = valign;
	}
}
