/*
 * Describes one navigation target and carries it out. A Forward is a static target with a URL and
 * a forward-or-redirect flag, a null forward that does nothing, or a dynamic one built from a URL
 * alone. doForward asks getForwardUrl for the target. getForwardUrl substitutes $name$ parameters,
 * logs the move, optionally decodes the result and adds the context path. Absolute http(s) targets
 * and entries without the forward flag are then redirected, and the rest are forwarded inside the
 * container.
 */
package org.zenlavo.web.util.navigation;

import java.util.regex.Matcher;

import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.PageWrapper;
import org.zenlavo.web.util.RequestUtil;

/**
 * <p>Discription: 导航定义类</p>
 *
 */
public class Forward {
  private static final String PARAM_ENCODED = "encoded";
  private static java.lang.String PARAM_SIGN = "$";
  /**
   * 动态导航定义前缀，对应地址定义
   */
  public static final String DYNMIC_FLAG = "dyn:";
  private boolean isDynmic = false;

  private String subject = "";
  private String url;
  private boolean bForward = false;
  private boolean isNullForward = false;

  /**
   * 带标题的静态导航
   * @param subject String
   * @param forwardUrl String
   * @param forward String
   */
  public Forward(String subject,
                 String forwardUrl,
                 String forward) {
    if (subject != null)
      this.subject = subject;
    this.url = forwardUrl;

    // Only "true" in any case turns on forwarding; null or any other value means redirect.
    if ("true".equalsIgnoreCase(forward)) {
      this.bForward = true;
    }
  }

  /**
   * 空静态导航
   * @param subject String
   * @param isNullForwardDual boolean
   */
  public Forward(String subject,boolean isNullForwardDual) {
    // Whatever the flag, this builds a null forward with no URL, which doForward skips.
    this.subject = subject;
    this.setNullForward(true);
  }

  /**
   * 动态导航类
   * @param forwardUrl String
   */
  public Forward(String forwardUrl) {
    this("dynmic forward", forwardUrl, "false");
    this.isDynmic = true;
  }

  public String getSubject() {
    return this.subject;
  }

//返回导航目标，同时记录Log
  public void doForward(PageWrapper pageWrapper) throws Exception {
    if (this.isNullForward)
      return;
    //did not return to itself.
    if (!"".equals(this.url)) {
      String target = getForwardUrl(pageWrapper);

      RequestUtil.setSkipBody(pageWrapper.request);

      if (target.toLowerCase().startsWith("http://") || target.toLowerCase().startsWith("https://"))
        pageWrapper.response.sendRedirect(target);
      else {
        if (this.bForward) {
          // Forward control to the specified target resource（相对于上下文的路径）
          String ctx = pageWrapper.request.getContextPath();
          // getForwardUrl has already added the context path to "/" targets, but
          // pageContext.forward takes a context-relative path, so the prefix is stripped again;
          // e.g. context /app and target /app/a.jsp give /a.jsp.
          pageWrapper.pageContext.forward(target.startsWith(ctx + "/") ? target.substring(ctx.length()) : target);
        }
        else {
          pageWrapper.response.sendRedirect(target);
        }
      }
    }
  }

//返回目标页面名称，支持进行参数动态替换
  public String getForwardUrl(PageWrapper pageWrapper){
    if (this.isNullForward())
      return "";
    String target = replaceParams(this.url, pageWrapper.FormBean);
    //记录Log
    logForward(pageWrapper, target);

    // Decoding runs after logging, so the log shows the undecoded target.
    if (SystemConfig.ForwardEnCoding)
     target = StringUtil.deCoding(target);
    // E.g. /list.jsp under context /app becomes /app/list.jsp; relative targets are left
    // unchanged.
    if (target.startsWith("/"))
      target = pageWrapper.request.getContextPath() + target;
    return target;
  }

  //记录Log
  protected static void logForward(PageWrapper pageContext, String toUri) {
    String sourceUri = pageContext.request.getRequestURI();

    EventLog log = EventLog.getDebugLog();
    if (log.isLogEnabled()) {
      StringBuffer buf = new StringBuffer();
      UserLogin login = pageContext.login;
      buf.append("[导航记录]");
      if (login != null) {
        buf.append("用户");
        buf.append(login.getUserID());
      }
      buf.append("从");
      buf.append(sourceUri);
      buf.append("到");
      buf.append(toUri);
      log.log(buf);
    }
  }

  /**
   * 替换$参数名$形式的参数，先取系统属性，再取表单值
   * 带[encoded]前缀的参数值不再进行URL编码
   * @param value String
   * @param formBean FormBean
   * @return String
   */
  public static String replaceParams(
      String value, FormBean formBean) {
    String ret = value;
    String param = StringUtil.findFirstParam(PARAM_SIGN, PARAM_SIGN, ret);
    String encodeCode =  "[" + PARAM_ENCODED + "]";
    // Each pass replaces only the first occurrence and then searches again, so a repeated $x$ is
    // handled once per loop. A system property wins unless it is null or empty, in which case the
    // form value is used.
    while (!param.equals("")) {
      boolean encoded = false;
      // A "[encoded]" prefix skips URL encoding of the value; e.g. $[encoded]back$ inserts the
      // value of back as it is.
      if (param.startsWith(encodeCode)) {
        encoded = true;
        param = param.substring(encodeCode.length());
      }
      String paramValue = SystemConfig.getSystemProperty(param);
      if (paramValue == null || "".equals(paramValue))
        paramValue = formBean.getString(param);
      if(SystemConfig.ParamEnCoding && !encoded)
        paramValue = StringUtil.URLEncoding(paramValue);
      if (encoded)
        param = "\\[" + PARAM_ENCODED + "\\]" + param;
      ret = ret.replaceFirst("\\" + PARAM_SIGN + param + "\\" + PARAM_SIGN,
                             Matcher.quoteReplacement(paramValue));
      param = StringUtil.findFirstParam(PARAM_SIGN, PARAM_SIGN, ret);
    }
    return ret;
  }

  public boolean equals(Object obj) {
    return this.subject.equals(obj);
  }

  public String toString() {
    // Dynamic forwards print as "dyn:" plus the URL, the others as their subject.
    if(this.isDynmic)
      return DYNMIC_FLAG + this.url;
    return subject;
  }

  public int hashCode() {
    return this.subject.hashCode();
  }

  public boolean isNullForward() {
    return isNullForward;
  }

  private void setNullForward(boolean isNullForward) {
    this.isNullForward = isNullForward;
  }
}
