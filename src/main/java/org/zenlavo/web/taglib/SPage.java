/*
 * A bodiless JSP tag that guards a page by module access, stopping the rest of the page when
 * access is denied. At end tag it may emit a timeout-redirect script, then store the page path in
 * a request attribute and may emit it to the page. Next it resolves the module id, where "this"
 * means the path or the request URI's package path, and "null" disables the check. A user with a
 * pending confirm URI is redirected. A user who is not accepted for the module, or a missing user,
 * falls to dynamic authentication or a written denial tip.
 */
package org.zenlavo.web.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.security.AuthConfig;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.support.LoginContext;
import org.zenlavo.web.util.Constants;
import org.zenlavo.web.util.RequestUtil;

/**
 * <p>用于支持开发时页面的定位，
 * 在运行期解决不同的业务模块、运行时在功能列表中为增加了相应功能点时功能点对应的响应页面的查找、定位</p>
 */
public class SPage implements Tag {
	
	private PageContext cxt=null;
	private String attrID="";
	private String path="";
	private String nothtml="";
	
	private Tag parent=null;
	
    public void setPageContext(PageContext pageContext){
    	this.cxt=pageContext;
    }

    /**
     * Script output happens only when the tag's nothtml is not true and the system parameter is
     * true.
     */
    protected boolean isHtml(){
    	if(!StringUtil.isTrue(nothtml)
			&& StringUtil.isTrue(SystemConfig.getSysParameters().getParameter("spage.nothtml.enable")))
    		return true;
    	return false;
    }
    
    public int doEndTag() throws JspException
    {
    	HttpServletRequest request = (HttpServletRequest)cxt.getRequest();
    	if(AuthConfig.isTimeOutRedirect(request)
			&& isHtml()){
    		String jssrc = SystemConfig.getSysParameters().getParameter("timeoutredirectedjs");
    		// An empty setting emits nothing; otherwise the script source is the context path plus
    		// the configured path.
    		if(!"".equals(jssrc)){
    			try {
    				cxt.getOut().write(new StringBuffer("<script type='text/javascript' src=\"")
						.append(request.getContextPath()).append(jssrc).append("\"></script>").toString());
				} catch (Exception e) {
					// A write failure is only printed, and the access check still runs.
					e.printStackTrace();
				}
    		}
    	}
    	if(!"".equals(this.path)){
    		// The attribute is set whether or not script output is enabled.
    		cxt.getRequest().setAttribute(Constants.KEY_PAGEPATH,this.path);
    		if(isHtml()){
    			try {
    				String scriptPath = this.path;    			
    				if(!"".equals(attrID)) scriptPath = new StringBuffer(String.valueOf(scriptPath)).append("?").append(attrID).toString();
    				cxt.getOut().write(new StringBuffer("<script language=\"javascript\">\nvar __exp_path = \"").append(this.path)
							.append("\";\n</script>").toString());
    			} catch (IOException e) {
    			}
    		}
    	}
    	// For example, path "/sys/user" with id "this" makes "/sys/user" the module checked.
    	if("this".equalsIgnoreCase(this.attrID)){
    		if(!"".equals(this.path)) this.attrID = this.path;
    		else{
    			HttpServletRequest req=(HttpServletRequest)cxt.getRequest();	    		
		    	//当前页面处理 
		    	this.attrID=RequestUtil.getPagePackagePath(req.getRequestURI());	
    		}
    	}
    	
    	// The literal id "null", in any case, skips access control and renders the page.
    	if("null".equalsIgnoreCase(this.attrID)) return EVAL_PAGE; //null模块，不需要进行功能权限控制
    	
    	try
		{
    		// The cause stays "timeout" when no user is logged in, and becomes "reject" when the
    		// user exists but the module is refused.
    		String faileCause = "timeout";
    		UserLogin user=LoginContext.getUserLogin(cxt.getSession());   
    		
    		if (user != null)
    		{
    			//授权重定向标识
    			if(!"".equals(user.getConfirmUri())){    				
    				((HttpServletResponse) cxt.getResponse()).sendRedirect(new StringBuffer(request.getContextPath()).append(user.getConfirmUri()).toString());
    				// SKIP_PAGE stops the rest of the page after the redirect has been issued.
    				return SKIP_PAGE;
    			}
    			if(user.checkAcceptModule(this.attrID)) return EVAL_PAGE;
    			else{
    				faileCause = "reject";
    			}
    		}    		
 				
    		//认证类型1为动态认证
    		if(AuthConfig.getAuthType() == AuthConfig.DYNAMIC_AUTH) AuthConfig.dynmicAuth((HttpServletRequest) cxt.getRequest(),(HttpServletResponse) cxt.getResponse(),faileCause);
    		else cxt.getOut().write(AuthConfig.getUnAccessTip());
			// Both the dynamic-auth branch and the tip branch stop the remaining page.
			return SKIP_PAGE;
		}
    	catch(IOException iE)
    	{
    		// Redirect and write failures surface as a JspException carrying only the message.
    		throw new JspException(new StringBuffer("IO Error: ").append(iE.getMessage()).toString());
    	}
    }
    
    public void release()
    {
    	
    }

    public int doStartTag() throws JspException {
    	// The tag has no body; all work happens in doEndTag.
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
	 * Set the id attribute.
	 * @param id ACL module
	 */
	public void setId(String id)
	{
		this.attrID=id;
	}
	/**
	 * 获取页面真实路径
	 * @param pageID page id
	 */
	public String getPageUrl(String pageID){
		// Looks up pages/<pageID> in acl-fun.xml and URL-decodes its value. It returns "index.jsp"
		// when the document, the pages node or the entry is missing.
		CMBRXMLDocument doc = ConfigUtil.getXMLConfig("acl-fun.xml");
		if(doc != null){
			CMBRXMLNode xn = doc.getRoot().getChildNode("pages");
			if(xn != null){
				xn = xn.getChildNode(pageID);
				if(xn != null){
					return StringUtil.URLDecoding(xn.getNodeValue());
				}
			}
		}
		return "index.jsp";
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setNothtml(String nothtml) {
		this.nothtml = nothtml;
	}
}
