/*
 * JSP tag that, at its end tag, emits the content attribute either as literal text or, when direct
 * is false, by including it as a page path. If acl or rcl is non-empty, output happens only when
 * an ACLControl built from the session's user login grants access.
 */
package org.zenlavo.web.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.security.aclimp.ACLControl;
import org.zenlavo.web.support.LoginContext;

public class JSPTemplateTag extends TagSupport {

	private String content;

	private boolean direct = false;

	private String acl = ""; // ACL的访问控制控制控制点

	private String rcl = ""; // RCL的访问控制记录

	public int doEndTag() throws JspException {
		boolean access = true;
		
		if (!"".equals(acl) || !"".equals(rcl)) {
			UserLogin login = LoginContext.getUserLogin(pageContext.getSession());

			ACLControl aclc = new ACLControl(login);
			if (!aclc.canAccess(acl, rcl)) {
				access = false;
			}
		}
		
		if (access) {
			try {
				if (direct) {
					pageContext.getOut().write(content);
				} else {
					pageContext.getOut().flush();
	
					pageContext.include(content);
				}
			} catch (Exception e) {
				// Any failure while writing or including, such as an IOException or
				// ServletException, is rethrown wrapped in a JspException.
				throw new JspException(e);
			}
		}
		
		return SKIP_BODY;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isDirect() {
		return direct;
	}

	public void setDirect(boolean direct) {
		this.direct = direct;
	}

	public String getAcl() {
		return acl;
	}

	public void setAcl(String acl) {
		this.acl = acl;
	}

	public String getRcl() {
		return rcl;
	}

	public void setRcl(String rcl) {
		this.rcl = rcl;
	}
}
