/*
 * Runs a server-side method on behalf of an Ajax request whose arguments arrive as JSON text.
 * invoke checks the login and loads a page event listener or AjaxLet class by name, fills a
 * FormBean from the posted JSON and calls the named method. invokeListener instead replays a
 * normal page request. It makes the current request look like a request for the page and action,
 * checks module access, and then runs the listener-config, prepare, dispatch, initPage and destroy
 * sequence from BasePage. Both methods take the request, response, session and login from
 * AjaxLetContext.
 */
package org.zenlavo.web.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.zenlavo.fcl.exceptions.RedirectRuntimeException;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.json.JSONObject;
import org.zenlavo.solution.ajax.AjaxLet;
import org.zenlavo.web.support.LoginContext;
import org.zenlavo.web.util.config.EventListenerCfg;
import org.zenlavo.web.util.navigation.Forward;
import org.zenlavo.web.util.navigation.ForwardMap;

/**
 * 
 * <p>标题: Ajax服务类</p>
 * <p>描述:
 * 能够处理文本参数（json格式）的Ajax调用，并且能够实现和传统Http调用相近的处理方式
 * </p>
 */
public class AjaxUtil {
	/**
	 * Key under which invokeListener records its outcome in the FormBean: "1" when no messages
	 * were set, "2" when messages exist, "-1" when an exception was caught.
	 */
	private static final String KEY_RETURN_VALUE = "returnVal";

	/**
	 * 取得方法执行结果（须已登录）
	 * @param clz 类名（页面事件监听器或AjaxLet）
	 * @param method 方法名
	 * @param postData 参数值（json格式）
	 * @return 如果调用成功返回原始对象格式
	 * @throws Throwable
	 */
	public Object invoke(String clz, String method, String postData)
			throws Throwable {
		FormBean formBean = null;
		try {
			//须已登录，且只调用页面事件监听器与AjaxLet
			UserLogin login = AjaxLetContext.getUserLogin();
			// Three checks run before anything is instantiated: a missing login, a class that is
			// neither a PageEventListener nor an AjaxLet, and an action the login rejects. Each
			// one throws and ends up as the exception JSON below.
			if (login == null) {
				throw new MessageException("登录信息已经超时，请重新登录系统！");
			}
			// Loading with initialize set to false keeps the class's static initializers from
			// running just for the type check.
			Class cls = Class.forName(clz, false, AjaxUtil.class.getClassLoader());
			if (!PageEventListener.class.isAssignableFrom(cls) && !AjaxLet.class.isAssignableFrom(cls)) {
				throw new ClassCastException(clz + " 不是页面事件监听器或AjaxLet");
			}
			// The rejected-action key is the class name and method joined by a dot, e.g.
			// "a.B.save" for clz "a.B" and method "save".
			if (login.checkRejectAction(clz + "." + method)) {
				throw new MessageException("您无权限访问该操作，请与管理员联系！");
			}
			SystemConfig.setUserLogin(login);
			Object target = ReflectSupport.newObject(clz);
			if (target instanceof PageEventListener) {
				PageEventListener pg = (PageEventListener) target;
				// A listener gets a PageWrapper built from the Ajax request and response with no
				// page context or writer, and it works on that wrapper's FormBean. An AjaxLet gets
				// a fresh FormBean instead.
				PageWrapper pageWrapper = new PageWrapper(AjaxLetContext
						.getRequest(), AjaxLetContext.getResponse(), null, null);
				pg.init(pageWrapper, null);
				formBean = pageWrapper.FormBean;
			} else {
				formBean = new FormBean();
			}
			// The posted JSON is parsed only after the listener's init, into whichever FormBean
			// was chosen above.
			formBean.parse(postData);
			EventLog.debugLog(new StringBuffer("[AjaxLet当前参数]----").append(
					formBean).toString());
			// A listener's method takes no arguments and the result is the whole FormBean as JSON;
			// an AjaxLet's method receives the FormBean and its own return value is returned
			// unchanged.
			if (target instanceof PageEventListener) {
				ReflectSupport.invokeMethod(target, method, new Object[0]);
				return formBean.toJSONString();
			}
			return ReflectSupport.invokeMethod(target, method,
					new Object[] { formBean });

		} catch (Throwable thr) {
			// Failures are not rethrown but returned as a JSON object whose only key, "exception",
			// holds the throwable's text.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("exception", StringUtil.throwableToString(thr));
			return jsonObject.toString();
		}
	}
	

	/**
	 * 模拟正常的页面调用，取得方法执行结果
	 * @param path 页面路径，可带"?模块ID"
	 * @param actionName 要执行的方法名
	 * @param postData 参数值（json格式）
	 * @return FormBean的json字符串，或包含跳转地址的json字符串
	 * @throws Throwable
	 */
	public Object invokeListener(String path, String actionName,
			String postData) throws Throwable {
		FormBean formBean = null;
		try {
			// Splits an optional module ID after the first "?": "/a/b.jsp?M01" gives realPath
			// "/a/b.jsp" and pageId "M01". With no "?", or with "?" at index 0, pageId stays
			// empty.
			String realPath = path;
			String pageId = "";
			int index = path.indexOf("?");
			if (index > 0) {
				realPath = path.substring(0, index);
				pageId = path.substring(index + 1);
			}
			// getEventListenerConfig reads the path from this attribute, so the listener config is
			// looked up by the page path rather than the Ajax URL.
			AjaxLetContext.getRequest().setAttribute(Constants.KEY_PAGEPATH, realPath);
			AjaxLetContext.getRequest().setAttribute("cmbr.actionName",
					actionName);

			// Code that asks this wrapper for the URI sees the page path, and the query string
			// becomes "actionName=" plus the action, e.g. "actionName=save".
			HttpServletRequest request = new HttpServletRequestWrapper(
					AjaxLetContext.getRequest()) {

				public String getQueryString() {
					return new StringBuffer("actionName=").append(
							getAttribute("cmbr.actionName")).toString();
				}

				public String getRequestURI() {
					return (String) getAttribute(Constants.KEY_PAGEPATH);
				}
			};

			PageWrapper pageWrapper = new PageWrapper(request, AjaxLetContext
					.getResponse(), null, null);
			formBean = pageWrapper.FormBean;
			formBean.parse(postData);
			boolean canAccess = false;
			// "this" makes the page path the module to check, and "null" becomes an empty module
			// ID.
			if ("this".equalsIgnoreCase(pageId)) {
				pageId = realPath;
			}
			if ("null".equalsIgnoreCase(pageId)) {
				//null模块：不检查模块权限，但仍须登录
				pageId = "";
			}
			// Without a session login accepted for pageId, the timeout message is set and no
			// listener runs, but the FormBean is still returned, with returnVal "2".
			UserLogin login = LoginContext.getUserLogin(AjaxLetContext
					.getSession());
			if (login != null && login.checkAcceptModule(pageId)) {
				canAccess = true;
			}
			if (!canAccess) {
				formBean.setMessage("登录信息已经超时，请重新登录系统！");
			} else {
				BasePage basePage = new BasePage();
				EventListenerCfg listenerCfg = basePage
						.getEventListenerConfig(request, pageWrapper);

				PreparedDispatcher preDispatcher = new PreparedDispatcher();
				EventLog.debugLog(new StringBuffer("[Ajax调用处理前FormBean]----")
						.append(formBean).toString());
				// Same order as BasePage.pageProc: attach the action's forwards, then init,
				// ajaxPageLoad for PageEventListenerSupport listeners, dispatch, map the result to
				// a Forward, initPage. destroy runs in the finally.
				if (preDispatcher.prepareDispatch(pageWrapper, listenerCfg)) {
					ForwardMap forwardMap = listenerCfg.getForwardMap();
					if (forwardMap != null) {
						pageWrapper.setActionForwards(forwardMap
								.getActionForwards(pageWrapper.actionName));
					}
					EventDispatcher eventDisp = basePage.getEventDispatcher();
					Forward forward = null;
					PageEventListener listener = basePage
							.getEventListener(listenerCfg);
					try {
						listener.init(pageWrapper, listenerCfg);
						if (listener instanceof PageEventListenerSupport) {
							((PageEventListenerSupport) listener)
									.ajaxPageLoad();
						}
						forward = basePage.getForward(pageWrapper, eventDisp
								.dispatchEvent(pageWrapper, listenerCfg,
										listener));
						listener.initPage();
					} catch (RedirectRuntimeException e) {
						throw e;
					} finally {
						listener.destroy();
					}

					// A real forward is not followed on the server; its URL is returned as
					// {"redirect": url} instead of the FormBean.
					if (forward != null && !forward.isNullForward()) {
						String url = forward.getForwardUrl(pageWrapper);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("redirect", url);
						return jsonObject.toString();
					}
				}
			}
			if (formBean.getMessage().length > 0) {
				formBean.setString("cmbr_messages_html", BasePage
						.MessageBox(formBean));
				formBean.setString(KEY_RETURN_VALUE, "2");
			} else {
				formBean.setString(KEY_RETURN_VALUE, "1");
			}

		} catch (Throwable thr) {
			// The reported text is the full stack trace when debug logging is enabled, otherwise
			// just the throwable's message.
			formBean.setString(KEY_RETURN_VALUE, "-1");
			if (EventLog.getDebugLog().isLogEnabled()) {
				formBean.setMessage(StringUtil.throwableToString(thr));
			} else {
				formBean.setMessage(thr.getMessage());
			}
			formBean.setString("cmbr_messages_html", BasePage
					.MessageBox(formBean));
		} finally {
			if (formBean != null) {
				EventLog.debugLog(new StringBuffer("Ajax调用处理后FormBean").append(
						formBean).toString());
			}
		}
		return formBean.toJSONString();
	}
}
