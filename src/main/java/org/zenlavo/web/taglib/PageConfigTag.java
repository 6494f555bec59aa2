/*
 * JSP tag that collects a page configuration from nested forward and validator tags and then runs
 * BasePage.pageProc with it. doStartTag creates an empty page document for the nested tags to
 * fill. doEndTag processes the page with an anonymous BasePage whose listener config is rebuilt
 * from that document. Forwards and validators from the tag replace those of the existing config.
 * The listener name and parameters are still read from the existing config through a wrapper, so
 * the cached config is not changed.
 */
package org.zenlavo.web.taglib;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.fcl.exceptions.RedirectRuntimeException;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.util.BasePage;
import org.zenlavo.web.util.NotFoundEventListenerException;
import org.zenlavo.web.util.PageWrapper;
import org.zenlavo.web.util.RequestUtil;
import org.zenlavo.web.util.config.EventListenerCfg;
import org.zenlavo.web.util.navigation.ForwardMap;
import org.zenlavo.web.util.validator.ValidatorMap;

/**
 * 页面配置标签：收集内嵌的&lt;forward&gt;、&lt;validator&gt;标签定义的导航与校验
 * （结构同jspeventlisteners.xml中的一个页面结点），结束时以此配置执行本页面的BasePage.pageProc。
 * 监听器取listener属性；未设时取原有配置（jspeventlisteners.xml、SPage的path或空监听器）。
 */
public class PageConfigTag extends TagSupport {

	// 内嵌标签写入的页面配置文档
	CMBRXMLDocument document = null;

	// 监听器类名
	private String listener = "";

	public void setListener(String listener) {
		this.listener = listener;
	}

	public int doStartTag() throws JspException {
		// A new document on every use, so configuration from an earlier page does not carry over;
		// the nested tags must run after this.
		document = XMLDocumentBuilder.buildDocument("page");
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) this.pageContext.getResponse();
		BasePage basePage = new BasePage() {
			public EventListenerCfg getEventListenerConfig(HttpServletRequest req, PageWrapper pageWrapper)
					throws NotFoundEventListenerException {
				EventListenerCfg base = null;
				// The existing config is looked up only when no listener attribute is set; with a
				// listener, base stays null and only the tag's settings apply.
				if ("".equals(listener)) {
					base = super.getEventListenerConfig(req, pageWrapper);
				}
				return createEventListenerCfg(base);
			}
		};
		// The skip flag is cleared first so that only a skip set during this pageProc decides the
		// return value.
		RequestUtil.resetSkipBody(request);
		try {
			basePage.pageProc(request, response, this.pageContext, this.pageContext.getOut());
		} catch (RedirectRuntimeException e) {
			// Redirect exceptions pass through unwrapped so that redirect handling further up
			// still sees them; any other Throwable becomes JspException.
			throw e;
		} catch (Throwable thr) {
			throw new JspException(thr);
		}
		// 已导航或重定向时不再输出页面
		if (RequestUtil.isSkipBody(request)) {
			// SKIP_PAGE stops evaluation of the rest of the JSP.
			return SKIP_PAGE;
		}
		return EVAL_PAGE;
	}

	/**
	 * 由标签收集的配置生成监听器配置，标签中定义的导航、校验取代原有配置中的定义
	 * @param base 原有配置，设listener属性时为null
	 */
	protected EventListenerCfg createEventListenerCfg(EventListenerCfg base) {
		// The setters below act on the wrapper, not on base.
		EventListenerCfg cfg = new PageEventListenerCfg(base);
		if (!"".equals(listener)) {
			cfg.setListenerClass(listener);
		}
		CMBRXMLNode root = document.getRoot();
		CMBRXMLNode forwards = root.getChildNode("forwards");
		// A section is replaced only when the nested tags created it; otherwise the map taken from
		// base, or none, is kept.
		if (forwards != null) {
			cfg.setForwardMap(new ForwardMap(forwards));
		}
		CMBRXMLNode validators = root.getChildNode("validators");
		if (validators != null) {
			cfg.setValidatorMap(new ValidatorMap(validators));
		}
		return cfg;
	}

	/**
	 * 不改动（缓存中的）原有配置，参数仍取自原有配置
	 */
	private static class PageEventListenerCfg extends EventListenerCfg {
		private EventListenerCfg base;

		PageEventListenerCfg(EventListenerCfg base) {
			this.base = base;
			if (base != null) {
				setListenerClass(base.getLisetnerClass());
				setForwardMap(base.getForwardMap());
				setValidatorMap(base.getValidatorMap());
			}
		}

		/**
		 * The listener name and parameters are delegated to base when there is one; with no base,
		 * the inherited defaults of EventListenerCfg apply.
		 */
		public String getListenerName() {
			if (base != null) {
				return base.getListenerName();
			}
			return super.getListenerName();
		}

		public String getParamValue(String name) {
			if (base != null) {
				return base.getParamValue(name);
			}
			return super.getParamValue(name);
		}

		public String[] getParamValues(String name) {
			if (base != null) {
				return base.getParamValues(name);
			}
			return super.getParamValues(name);
		}

		public Map getParamValuesMap(String name) {
			if (base != null) {
				return base.getParamValuesMap(name);
			}
			return super.getParamValuesMap(name);
		}
	}
}
