/*
 * Reads authorization settings from the system parameters and turns them into the authorization
 * mode, the context-relative login URL and the rejection tip. When dynamic authorization is
 * needed, dynmicAuth redirects the browser to the login page and passes the original request URL,
 * tagged with exp.timeout=1, as the target. isTimeOutRedirect later recognises that tag on the
 * returning request. All methods are static and the class keeps no state of its own.
 */
package org.zenlavo.fcl.security;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.zenlavo.fcl.syscfg.SysParameters;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;

public class AuthConfig {
	private static final String EXP_TIMEOUT_FLAG="exp.timeout";
	public static final int STATIC_AUTH=0;
	public static final int DYNAMIC_AUTH=1;
	public static final String DEFAULT_LOGINURL="login.jsp";
	public static final String DEFAULT_REJECT_TIP =
	"<font color=\"#FF0000\"><strong>对不起，您现在使用的账号无访问此功能的权限，请与管理员联系或使用其它账号！</strong></font> ";
	public static final String KEY_DYNMICFLAG ="must_dynamic_auth";
	
	public static int getAuthType()
	{
		SysParameters sysParam = SystemConfig.getSysParameters();
		String str = sysParam.getParameter("authtype");
		
		// Matching ignores letter case, so "Dynamic" also selects DYNAMIC_AUTH, and any other
		// value falls back to STATIC_AUTH.
		if(StringUtil.equalsIgnoreCase("dynamic",str))
		  return DYNAMIC_AUTH;
		return STATIC_AUTH;
	}
	
	/**
	 * 从系统参数里面取出当前的登陆URL。
	 *@param contextPath 应用程序的上下文。
	 *@return 上下文+登陆URL。
	 */
	public static String getLoginURL(String contextPath)
	{
		SysParameters sysParam = SystemConfig.getSysParameters();
		String str = sysParam.getParameter("loginurl");
		
		if ("".equals(str))
		  str = DEFAULT_LOGINURL;
		// Example: an empty parameter with context "/app" becomes "login.jsp", then "/login.jsp",
		// which gives "/app/login.jsp".
		if ((str.startsWith("/") == false))
		  str = new StringBuffer("/").append(str).toString();
		return new StringBuffer(String.valueOf(contextPath)).append(str).toString();
	}
	
	/**
	 * 动态授权时，将当前的页面来源传给授权类。
	 */
     public static void dynmicAuth(HttpServletRequest request,HttpServletResponse response,String resText)
             throws IOException  {
		String loginurl=  getLoginURL(request.getContextPath()); //应用程序的上下文
       //加上从什么页面请求而转向此页。        
      StringBuffer sb = request.getRequestURL();
      String str = request.getQueryString();
      if(str!=null){
    	  sb.append("?");	
    	  sb.append(str);
    	  sb.append("&"+EXP_TIMEOUT_FLAG+"=1");
      }
      else {
    	  sb.append("?");	  
    	  sb.append(EXP_TIMEOUT_FLAG+"=1");
      }
      
      if (loginurl.indexOf("?") == -1) {
        loginurl = loginurl + "?";
      }
      else
        loginurl = loginurl + "&";
      // For "/app/login.jsp" this yields "/app/login.jsp?&reason=...&dynamic=true&target="
      // followed by the source URL. The source is URL-encoded so that its own ? and & stay inside
      // the target value.
      loginurl = loginurl + "&reason=" + resText + "&dynamic=true&";
      loginurl = loginurl +
          "target=" + StringUtil.URLEncoding(sb.toString());
      // encodeRedirectURL lets the container add the session id when cookies are not in use, and
      // only then is the redirect sent.
      loginurl= response.encodeRedirectURL(loginurl);
      response.sendRedirect(loginurl);
    }
    /**
     * 判断请求中，是否为一个超时重转的请求(用于区别是匿名转向还是超时转向).
     * 
     */
    public static boolean isTimeOutRedirect(HttpServletRequest request)
    {
    	if("1".equals(request.getParameter(EXP_TIMEOUT_FLAG)))
    		return true;
    	return false;
    }
    /**
     * 显示不可访问的提示功能。
     */
    public static String getUnAccessTip()
    {
    	SysParameters sysParam = SystemConfig.getSysParameters();
    	String str = sysParam.getParameter("rejecttip");
    	if ("".equals(str)) return DEFAULT_REJECT_TIP;
    	return str;
    }
}
