/*
 * Drives the server-side handling of one page request. pageProc may first redirect a GET to its
 * localized URL; otherwise it builds a PageWrapper, resolves the event listener configuration and
 * wraps the response and page context with the listener. It then runs prepare, dispatch and
 * forward. Errors become FormBean messages. Nested finally blocks then run initPage, destroy,
 * upload release and the closing of database connections before the FormBean is logged and stored
 * on the request. AjaxUtil repeats the same steps through the public helpers. MessageBox renders
 * the FormBean's messages as HTML, from an XML template when one loads.
 */
package org.zenlavo.web.util;

import java.io.File;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.zenlavo.dao.DBConnectionAutoCloser;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.exception.ExceptionWithHelp;
import org.zenlavo.fcl.exceptions.RedirectRuntimeException;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.LocalUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.util.ThreadLocalDBConnectionCounter;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.web.support.EmptyPageEventListener;
import org.zenlavo.web.upload.SmartUpload;
import org.zenlavo.web.util.config.EventListenerCfg;
import org.zenlavo.web.util.navigation.ActionForwards;
import org.zenlavo.web.util.navigation.Forward;
import org.zenlavo.web.util.navigation.ForwardMap;

/**
 * <p>
 * Title: 页面处理流程基类
 * </p>
 * <p>
 * Description:页面的处理流程基类
 * </p>
 */
public class BasePage {

    /**
     * Returns a new DefaultEventDispatcher on each call; a subclass can override it to change
     * dispatching.
     */
    public EventDispatcher getEventDispatcher() {
        return new DefaultEventDispatcher();
    }

    public void pageProc(HttpServletRequest request, HttpServletResponse response, PageContext pageContext,
            JspWriter out) throws Throwable {
        // When SystemConfig.LocalId is non-empty and the method is GET, LocalUtil maps the URI. If
        // the mapped URI differs, the original query string is appended and the browser is
        // redirected, and nothing else in pageProc runs.
        if (!"".equals(SystemConfig.LocalId) && "get".equalsIgnoreCase(request.getMethod())) {
            // 只有在localId不为空且为GET请求时，才处理本地化
            String uri = request.getRequestURI();
            String queryString = request.getQueryString();
            String localUri = LocalUtil.getLocalUrl(uri);
            if (!localUri.equals(uri)) {
                if (queryString != null && !queryString.equals("")) {
                    localUri += "?" +queryString;
                }
                EventLog.debugLog(new StringBuffer("[页面本地化处理]---Local ").append(uri).append(" to ").append(localUri)
                        .toString());
                response.sendRedirect(localUri);
                return;
            }
        }
        // Clears any FormBean left on the request; the last finally block stores the new one back.
        RequestUtil.removeFormBean(request);
        // The container encoding is set only when the response's encoding already equals it,
        // ignoring case.
        if (response != null && SystemConfig.ContainerEncoding.equalsIgnoreCase(response.getCharacterEncoding())) {
            // 响应编码与容器编码一致时，显式设置响应编码
            response.setCharacterEncoding(SystemConfig.ContainerEncoding);
        }
        PageWrapper pageWrapper = new PageWrapper(request, response, pageContext, out);
        EventListenerCfg listenerCfg = getEventListenerConfig(request, pageWrapper);

        // The listener is resolved first because both wrappers receive it. The response is wrapped
        // only when present; the page context is always wrapped.
        PageEventListener listener = getEventListener(listenerCfg);
        //包装实际的response对象和pageContext对象
        if (pageWrapper.response != null) {
            pageWrapper.response = new CMBRHttpServletResponse(pageWrapper.response, listener, pageWrapper);
        }
        pageWrapper.pageContext = new CMBRPageContext(pageWrapper.pageContext, pageWrapper.response, listener);

        listener.init(pageWrapper, listenerCfg);
        printFormBean(pageWrapper, false);

        // Starts the per-thread database connection count that the finally block reads and
        // releases.
        ThreadLocalDBConnectionCounter.open();
        try {
            PreparedDispatcher preDispatcher = new PreparedDispatcher();
            // Dispatch happens only when prepareDispatch returns true. The action's forwards are
            // attached first, so a string result can be resolved against them in getForward.
            if (preDispatcher.prepareDispatch(pageWrapper, listenerCfg)) {
                ForwardMap forwardMap = listenerCfg.getForwardMap();
                if (forwardMap != null) {
                    pageWrapper.setActionForwards(forwardMap.getActionForwards(pageWrapper.actionName));
                }

                EventDispatcher eventDisp = getEventDispatcher();
                Forward forward = null;
                forward = getForward(pageWrapper, eventDisp.dispatchEvent(pageWrapper, listenerCfg, listener));
                // Only a non-null forward is carried out, after logging the handled FormBean.
                if (forward != null) {
                    printFormBean(pageWrapper, true);
                    forward.doForward(pageWrapper);
                }
            }
        } catch (MessageException messageE) {
            // A MessageException becomes a user message. A RedirectRuntimeException is rethrown
            // unchanged. An ExceptionWithHelp gets a link appended that calls showHelp with its
            // help ID.
            pageWrapper.FormBean.setMessage(messageE.getMessage());
        } catch (RedirectRuntimeException e) {
            throw e;
        } catch (ExceptionWithHelp eh) {
            String message = eh.getMessage();
            message += "&nbsp;&nbsp;<a href='#' target='_blank' onclick=\"showHelp('" +eh.getHelpId()+"'); return false;\">点击查看帮助</a>";
            pageWrapper.FormBean.setMessage(message);
        } catch (OutOfMemoryError oM) {
            // Out-of-memory shows a fixed message and logs the current module and stack trace.
            pageWrapper.FormBean.setMessage("系统内存已耗尽，请稍后再试！");
            EventLog.exceptionLog(SystemConfig.getCurrentModule());
            EventLog.exceptionLog(StringUtil.throwableToString(oM));
        } catch (Throwable thr) {
            // With debug logging on and a writer present, the stack trace is also written into the
            // page. Every other throwable is logged and shown as its message, or as its class name
            // when the message is null, plus a pointer to the exception log.
            if (EventLog.getDebugLog().isLogEnabled()) {
                if (out != null) {
                    thr.printStackTrace(new PrintWriter(out));
                }
            }

            EventLog.exceptionLog(StringUtil.throwableToString(thr));
            String msg = thr.getMessage();
            if (msg == null) {
                msg = thr.getClass().getName();
            }
            pageWrapper.FormBean.setMessage(new StringBuffer(msg).append("[ 详细信息请查看系统异常日志]").toString());
        } finally {
            try {
                // initPage runs whether or not dispatch succeeded, with the same handlers, except
                // that other throwables are rethrown after the inner finally.
                listener.initPage();

            } catch (MessageException messageE) {
                pageWrapper.FormBean.setMessage(messageE.getMessage());
            } catch (RedirectRuntimeException e) {
                throw e;
            } catch (ExceptionWithHelp eh) {
                String message = eh.getMessage();
                message += "&nbsp;&nbsp;<a href='#' target='_blank' onclick=\"showHelp('" +eh.getHelpId()+"'); return false;\">点击查看帮助</a>";
                pageWrapper.FormBean.setMessage(message);
            } catch (OutOfMemoryError oM) {
                pageWrapper.FormBean.setMessage("系统内存已耗尽，请稍后再试！");
                EventLog.exceptionLog(SystemConfig.getCurrentModule());
                EventLog.exceptionLog(StringUtil.throwableToString(oM));
            } catch (Throwable thr) {
                throw thr;
            } finally {
                try {
                    // Failures in destroy or upload release are only printed, so closeAll runs in
                    // every case.
                    listener.destroy();
                    SmartUpload upload = pageWrapper.getUpLoad();
                    if (upload != null) {
                        upload.release();
                    }
                } catch (Throwable thr) {
                    thr.printStackTrace();
                } finally {
                    DBConnectionAutoCloser.closeAll();
                }
                // Logged after initPage, so this is the final handled state.
                printFormBean(pageWrapper, true);
                // The count is read before release; any connection still counted triggers the
                // warning.
                int dbConCount = ThreadLocalDBConnectionCounter.getConnections();
                ThreadLocalDBConnectionCounter.release();
                if (dbConCount > 0) {
                    EventLog.warningLog("可能有数据库连接未关闭！");
                }
                if (!RequestUtil.isSkipBody(request)) {
                    RequestUtil.setFormBean(request, pageWrapper.FormBean);
                }
            }
        }
    }

    /**
     * A missing listener instance throws NotFoundEventListenerException; one not implementing
     * PageEventListener throws a RuntimeException naming the class.
     */
    public PageEventListener getEventListener(EventListenerCfg listenerCfg) throws NotFoundEventListenerException {
        Object obj = listenerCfg.getLisener();
        if (obj == null) {
            throw new NotFoundEventListenerException(new StringBuffer("not found listener class:").append(
                    listenerCfg.getListenerName()).append("!").toString());
        }
        if (!(obj instanceof PageEventListener)) {
            String msg = new StringBuffer("class ").append(listenerCfg.getListenerName()).append(
                    " must implements interface PageEventListener").toString();
            throw new RuntimeException(msg);
        }

        return (PageEventListener) obj;
    }

    public EventListenerCfg getEventListenerConfig(HttpServletRequest request, PageWrapper pageWrapper)
            throws NotFoundEventListenerException {
        // A page path set as a request attribute, as AjaxUtil.invokeListener does, takes priority
        // and is looked up with true, printing a warning when it is absent. Otherwise the
        // wrapper's pageUrl is used with false.
        String path = (String) request.getAttribute(Constants.KEY_PAGEPATH);
        EventListenerCfg listenerCfg = null;
        if (path == null || "".equals(path) == true) {
            listenerCfg = EventListenerCfgFactory.getEventListenerCfg(pageWrapper.pageUrl, false);
        } else {
            listenerCfg = EventListenerCfgFactory.getEventListenerCfg(path, true);
            if (listenerCfg == null) {
                System.out.println(new StringBuffer("警告：").append(path).append(" 事件监听器配置不存在！").toString());
            }
        }
        // Either way a missing config falls back to EmptyPageEventListener, so the result is never
        // null.
        if (listenerCfg == null) {
            //未找到配置时使用空的事件监听器
            listenerCfg = new EventListenerCfg();
            listenerCfg.setListenerClass(EmptyPageEventListener.class);
        }
        return listenerCfg;
    }

    /**
     * Writes the FormBean with the request URI, labelled initial or handled, only when debug
     * logging is enabled.
     */
    protected void printFormBean(PageWrapper pageWrapper, boolean bHandled) {
        EventLog debugLog = EventLog.getDebugLog();
        if (debugLog.isLogEnabled()) {
            String temp = "";
            if (bHandled) {
                temp = "处理后";
            } else {
                temp = "初始";
            }
            debugLog.log(new StringBuffer("[页面处理日志]－－－").append(pageWrapper.request.getRequestURI()).append("的").append(temp)
                    .append("FormBean数据：").append(pageWrapper.FormBean).toString());
        }
    }

    /**
     * A Forward result is used as is and its subject recorded. A string starting with "dyn:"
     * becomes a Forward to the rest, so "dyn:/x.jsp" targets "/x.jsp", with no subject recorded.
     * Any other string is recorded as the subject and looked up in the page's forwards, then in
     * the global ones. null yields null.
     */
    public Forward getForward(PageWrapper pageWrapper, Object retValue) {
        Forward current = null;
        if (retValue instanceof Forward) {
            current = (Forward) retValue;
            pageWrapper.FormBean.setForwardSubject(current.getSubject());
        } else if (retValue != null) {
            String subject = (String) retValue;
            if (subject.startsWith("dyn:")) {
                current = new Forward("dynmic forward", subject.substring("dyn:".length()), "false");
            } else {
                pageWrapper.FormBean.setForwardSubject(retValue.toString());
                current = pageWrapper.getForward((String) retValue);
                if (current == null) {
                    //如果局部实在找不到，再去全局查找
                    current = ActionForwards.globalForwards.getForward((String) retValue);
                }
            }
        }
        return current;
    }

    public static String MessageBox(FormBean formBean) {
        // The template is read from the templates directory.
        String defaultTemplate = "message.xml";
        return MessageBox(formBean, defaultTemplate);
    }

    /**
     * With no messages the result is an empty string. The path is "templates" plus a separator
     * unless the template starts with one, so "message.xml" becomes "templates/message.xml" where
     * the separator is "/".
     */
    public static String MessageBox(FormBean formBean, String template) {
        String[] msgList = formBean.getMessage();
        if (msgList == null) {
            return "";
        }

        int nLen = msgList.length;
        if (nLen > 0) {
            StringBuffer buf = new StringBuffer();
            CMBRXMLDocument document = null;
            if (!"".equals(template)) {
                //若输出提示信息框的模板不为空，就先读入模板信息
                String templatePath = "templates";
                if (!template.startsWith(File.separator)) {
                    templatePath += File.separator;
                }
                templatePath += template;
                document = ConfigUtil.getXMLConfig(templatePath);
            }
            // Each message goes unchanged into an li inside a red-styled table.
            if (document == null) {
                //没有可用的模板对象时，直接生成输出信息
                buf.append("<table width=\"100%\" border=\"0\">");
                buf.append("\n\t<tr>");
                buf.append("\n\t\t<td><font color=\"#FF0000\"><strong>信息提示：</strong></font></td>");
                buf.append("\n\t</tr>");
                buf.append("\n\t<tr>");
                buf.append("\n\t\t<td  font color=\"#FF0000\">");
                for (int i = 0; i < nLen; i++) {
                    buf.append("\n\t\t\t<li><font color=\"#FF0000\">");
                    buf.append(msgList[i]);
                    buf.append("</font></li>");
                }
                buf.append("\n\t\t</td>");
                buf.append("\n\t</tr>");
                buf.append("\n</table>");
            } else {
                // Output is the header node's value, then the message node's value once per
                // message with every "$msg$" replaced by that message (a null message is written
                // as "null"), then the footer node's value.
                buf.append(document.getRoot().getChildNode("header").getNodeValue());
                String message = document.getRoot().getChildNode("message").getNodeValue();
                for (int i = 0; i < nLen; i++) {
                    String msg = msgList[i];
                    if (msg == null) {
                        msg = "null";
                    }
                    StringBuffer bufMessage = new StringBuffer(message);
                    StringUtil.replaceAll(bufMessage, "$msg$", msg);
                    buf.append(bufMessage);
                }
                buf.append(document.getRoot().getChildNode("footer").getNodeValue());
            }
            return buf.toString();
        }

        return "";
    }

}
