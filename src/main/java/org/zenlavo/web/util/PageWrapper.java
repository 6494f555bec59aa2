/*
 * Built once per page request. The constructor binds the session and login, strips the context
 * path from the URI, fills a FormBean from plain or multipart parameters, and then reads
 * actionName from the raw query string. Listeners receive this object and share its FormBean, its
 * forwards and its set of associated child listeners. That set is created lazily and stays null
 * until the first child is added. The login and a module description are also pushed into
 * SystemConfig during construction.
 */
package org.zenlavo.web.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.web.support.LoginContext;
import org.zenlavo.web.upload.File;
import org.zenlavo.web.upload.Files;
import org.zenlavo.web.upload.Request;
import org.zenlavo.web.upload.SmartUpload;
import org.zenlavo.web.util.navigation.ActionForwards;
import org.zenlavo.web.util.navigation.Forward;

/**封装一次页面请求的上下文，将请求参数解析到FormBean中，
 * 并传递到PageEventListener子类的实例中，这些实例可以使用本类中的属性和方法。
 */
public class PageWrapper {
	private Set associateListeners;

	private ActionForwards forwards;
	
	/** ：PageEventListener处理时所请求的actionName的参数*/
	public String actionName = "";

	/** 解析 SmartUpload对象的对象 */
	private SmartUpload upload;

	/** 当前请求的URL */
	public String pageUrl = "";

	/** HttpServletRequest对象的拷贝 */
	public final HttpServletRequest request;

	/** HttpServletResponse的拷贝 */
	public HttpServletResponse response;
	
	/** PageContext的拷贝 */
	public PageContext pageContext;

	/** 当前用户Session的拷贝 */
	public final HttpSession session;

	/** JspWriter的拷贝 */
	public final JspWriter out;

	/** 保存当前用户登录信息 */
	public final UserLogin login;
	
	/** FormBean,页面表单值的载体*/
	public final FormBean FormBean = new FormBean();

	private static final String ACTION_KEY = "actionName";

	/**
	 * 本类的构造函数，解析请求参数并取得当前的actionName
	 * 
	 * @throws Exception
	 */
	public PageWrapper(HttpServletRequest request, HttpServletResponse response,
			PageContext pageContext, JspWriter out) throws Exception {
		this.request = request;
		this.response = response;
		this.pageContext = pageContext;
		this.out = out;
		this.session = request.getSession();
		this.login = LoginContext.getUserLogin(this.session);
		// The login is resolved from the session and handed to SystemConfig before any parameters
		// are parsed.
		SystemConfig.setUserLogin(this.login);
		this.pageUrl = request.getRequestURI();
		String contextPath = request.getContextPath();
		// For example, URI "/app/portal/desktop.jsp" under context "/app" gives pageUrl
		// "/portal/desktop.jsp". The root context "" leaves the URI unchanged.
		if (this.pageUrl.startsWith(contextPath)) {
			this.pageUrl = this.pageUrl.substring(contextPath.length());
		}
		// fill FormBean with request parameters
		this.initFormBean(this.FormBean, request);
		// The FormBean is filled first. actionName comes only from the query string, so a posted
		// actionName field plays no part here.
		this.actionName = this.getActionName(request);
		FormBean.setCurrentActionName(this.actionName);
		FormBean.setCurrentURL(this.request.getRequestURL().toString());
		SystemConfig.setCurrentModule(this.pageUrl + " 处理：" + this.actionName);
	}

	protected String getActionName(HttpServletRequest request) {
		String query = request.getQueryString();
		if (query == null) {
			return "";
		}
		StringTokenizer tokenizer = new StringTokenizer(query, "&");
		String actionPrefix = ACTION_KEY.toLowerCase() + "=";
		String token;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			// Matches the key case-insensitively and returns the raw, undecoded value of the first
			// hit. "a=1&ActionName=Save&b=2" gives "Save"; no query or no match gives "".
			if (token.toLowerCase().startsWith(actionPrefix)) {
				return token.substring(actionPrefix.length());
			}
		}
		return "";
	}

	protected void initFormBean(FormBean formBean, HttpServletRequest request)
			throws Exception {
		// Multipart bodies are read through SmartUpload, which is kept for getUpLoad. For other
		// requests upload stays null.
		if (SmartUpload.isMultipartContent(request)) {
			this.upload = new SmartUpload();
			this.upload.initialize(this.pageContext);
			this.upload.upload();
			Request req = this.upload.getRequest();
			// form bean Parameters
			Enumeration item = req.getParameterNames();
			while (item.hasMoreElements()) {
				String key = (String) item.nextElement();
				String values[] = req.getParameterValues(key);
				if (values != null) {
					int nLen = values.length;
					for (int i = 0; i < nLen; i++) {
						// Every value of a repeated parameter is passed to setString in order,
						// each through StringUtil.enCoding.
						formBean.setString(key, StringUtil.enCoding(values[i]));
					}
				}
			}
			// form bean Files
			Files fs = this.upload.getFiles();
			int size = fs.getCount();
			for (int i = 0; i < size; i++) {
				File f = fs.getFile(i);
				// Only file fields that carry a file are stored, as objects under their field
				// name.
				if (!f.isMissing()) {
					String name = f.getFieldName();
					formBean.setObject(name, f);
				}
			}
		} else {
			PageWrapper.requestToFormBean(formBean, request);
		}
		// View state is applied after all parameters are loaded, whichever path filled them.
		String viewState = formBean.getString(Constants.KEY_VIEW_STATE);
		if (!"".equals(viewState)) {
			formBean.parserFormState(viewState);
		}
	}

	public static void requestToFormBean(FormBean formBean, HttpServletRequest request) {
		// form bean Parameters
		Enumeration item = request.getParameterNames();
		while (item.hasMoreElements()) {
			String key = (String) item.nextElement();
			String values[] = request.getParameterValues(key);
			if (values != null) {
				int nLen = values.length;
				for (int i = 0; i < nLen; i++) {
					formBean.setString(key, StringUtil.enCoding(values[i]));
				}
			}
		}
	}

	/**
	 * 当使用了SmartUpload组件来解析FormBean的时候，通过本方法将得到一个SmartUpload对象。<br>
	 * 通过SmartUpload对象可以精细处理各种上载文件 <br>
	 * <b>注意：</b>本方法只有在您确认页面上存在上传文件的时候才可以使用它。
	 * 
	 * @return 解析FormBean的SmartUpload对象
	 */
	public SmartUpload getUpLoad() {
		return this.upload;
	}

	/**
	 * 在PageWrapper范围内根据subject寻找一个具体的Forward， 未设置ActionForwards时将以subject新建一个Forward
	 * 
	 * @param subject
	 *            ：Forward的名字
	 * @return Forward对象
	 */
	Forward getForward(String subject) {
		if (this.forwards != null) {
			return this.forwards.getForward(subject);
		}
		// Without ActionForwards, the subject itself becomes the Forward target, built with the
		// flag true.
		return new Forward(subject, true);
	}

	/** 设置与当前PageWrapper关联的ActionForwards信息 ， 本处作为内部事宜不公开 */
	void setActionForwards(ActionForwards forwards) {
		this.forwards = forwards;
	}

	void addAssociateListener(PageEventListener listener) {
		// Backed by a HashSet, so adding the same listener twice keeps one entry.
		if (this.associateListeners == null) {
			this.associateListeners = new HashSet();
		}
		this.associateListeners.add(listener);
	}

	Set getAssociateListener() {
		return this.associateListeners;
	}
}
