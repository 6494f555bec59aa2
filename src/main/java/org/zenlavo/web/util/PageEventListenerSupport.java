/*
 * Base class for page event listeners. init copies the request, session, writer, FormBean, login
 * and action name out of a PageWrapper, and the helpers then read and write that shared state.
 * Form values go in through fillFormBean. Select options are built from VOList rows whose column 0
 * is the value and column 1 the label, and ids2Labels maps stored ids back to those labels. Child
 * listeners are wired through initListener, which registers them on the same PageWrapper so that
 * the parent's destroy can reach them.
 */
package org.zenlavo.web.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.zenlavo.bizatom.BizAtomEngine;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.taglib.OptionData;
import org.zenlavo.web.util.config.EventListenerCfg;
import org.zenlavo.web.util.navigation.Forward;

/**
 * 页面动作监听器的适配器类，动作监听器需要继承这个类，本类封装了页面必须要用到的方法和一些在页面上常用的操作。
 * 
 */
public class PageEventListenerSupport implements PageEventListener {
	/**
	 * Outcome returned by doDefault.
	 */
	public final static String SUCCESS = "success";

	public final static String FAIL = "fail";

	/** 当前 ActionName的名字 */
	protected String actionName = "";
	
	/** PageEventListener所在的PageWrapper */
	protected PageWrapper pageWrapper = null;

	/** HttpServletRequest的拷贝 */
	protected HttpServletRequest request = null;

	/** PageContext的拷贝 */
	protected PageContext pageContext;

	/** HttpSession的拷贝 */
	protected HttpSession session = null;

	/** JspWriter的拷贝 */
	protected JspWriter out = null;

	/** FormBean,页面表单值的载体，由PageWrapper自动填入 */
	protected FormBean formBean = null;
	
	/** 当前用户登陆VO */
	protected UserLogin login = null;

	protected EventListenerCfg listenerCfg = null;

	/**
	 * Must run before any helper, because every field here starts null (actionName empty) and is
	 * only filled in this method. It copies references, so the listener and the wrapper share one
	 * FormBean and one session.
	 */
	public void init(PageWrapper pageWrapper, EventListenerCfg listenerCfg) {
		this.pageWrapper = pageWrapper;
		this.request = pageWrapper.request;
		this.pageContext = pageWrapper.pageContext;
		this.session = pageWrapper.session;
		this.out = pageWrapper.out;
		this.formBean = pageWrapper.FormBean;
		this.actionName = this.pageWrapper.actionName;
		this.login = pageWrapper.login;
		this.listenerCfg = listenerCfg;
	}

	/** 将一个动态Forward转换成String类型 */
	protected String forwardToString(Forward forward) {
		if (forward != null) {
			return forward.toString();
		}
		return null;
	}

	/**
	 * 页面初始化时的回调，默认不做任何处理
	 */
	public void initPage() throws Exception {
	}

	/**释放附属内容*/
	protected void release() {
	}

	/**销毁所有关联的子PageEventListener(本监听器自身是子监听器时不再销毁其它子监听器)，并释放本监听器的附属内容*/
	public void destroy() {
		// The wrapper's set stays null until a child is registered. A listener found in the set is
		// a child, so it skips the loop and only releases. The parent is not in the set, so it
		// destroys every other registered listener.
		Set set = pageWrapper.getAssociateListener();
		if (set != null && !set.contains(this)) {
			Iterator item = set.iterator();
			while (item.hasNext()) {
				PageEventListener listener = (PageEventListener) item.next();
				if (listener != this) {
					listener.destroy();
				}
			}
		}
		this.release();
	}

	/**
	 * 在页面上做消息提示
	 * @param msg 待显示的提示信息
	 */
	protected final void MessageBox(String msg) {
		pageWrapper.FormBean.setMessage(msg);
	}

	/**判断当前事件是否是target指定的事件（不区分大小写）
	 * @param target 要比较的事件
	 * @return 当前事件与target相等时返回true，其它情况返回false */
	protected boolean isEvent(String target) {
		// Both sides are lowercased, so "Save" matches "save"; target must not be null.
		return this.actionName.toLowerCase().equals(target.toLowerCase());
	}

	/**初始化子PageEventListener
	 * @param listener 待初始化的PageEventListener*/
	protected void initListener(PageEventListener listener) {
		if (listener != null) {
			// Children share the parent's wrapper and config, and registering them lets the
			// parent's destroy reach them.
			listener.init(pageWrapper, listenerCfg);
			pageWrapper.addAssociateListener(listener);
		}
	}

	/**
	 * 动态产生一个Forwards对象
	 * 
	 * @param url
	 *            Forwards指向的URL
	 * @return 新创建的Forward对象
	 */
	protected Forward dynForward(String url) {
		return new Forward(url);
	}

	/**
	 * 通过PageWrapper找到一个名字为subject的Forward对象
	 */
	protected Forward forward(String subject) {
		return pageWrapper.getForward(subject);
	}

	/**
	 * 以当前登录用户通过BizAtomEngine执行一个业务逻辑
	 * 
	 * @throws Exception
	 */
	protected Object executeBizAtom(String bizAtom, Object param)
			throws Exception {
		BizAtomEngine engine = BizAtomEngine.getBizAtomEngine(login);
		return engine.executeBizAtom(bizAtom, param);
	}

	/**
	 * 获取当前请求的URL，并附加上FormBean中按params和rejectParams取得的查询参数，返回经过URL编码的结果
	 * 
	 * @param params
	 *            要保留的参数
	 * @param rejectParams
	 *            要去掉的参数
	 */
	protected String getBackUrl(String[] params, String[] rejectParams) {
		StringBuffer path = request.getRequestURL();
		String queryString = formBean.getQueryStringFromFormBean(params,
				rejectParams);
		// An empty query string adds no "?". Otherwise the full URL plus query goes to
		// StringUtil.URLEncoding as one string.
		if (!"".equals(queryString)) {
			path.append("?");
			path.append(queryString);
		}
		return StringUtil.URLEncoding(path.toString());
	}

	/**
	 * 获取当前请求的URL，并附加上FormBean中按params取得的查询参数，返回经过URL编码的结果
	 * 
	 */
	protected String getBackUrl(String[] params) {
		return getBackUrl(params, null);
	}

	/**
	 * 将CommonVO中的值放入FormBean，每一个键值名称的后面补上postFlag，例如ValueObject的键是"workType"，
	 * postFlag是"Select"的话将被放成"workTypeSelect"
	 * 
	 * @param vo
	 * @param postFlag
	 */
	protected void fillFormBean(CommonVO vo, String postFlag) {
		if (vo != null) {
			String fields[] = vo.listKeys();
			int len = fields.length;
			// A null vo writes nothing. A postFlag of "" stores keys unchanged, which the
			// one-argument overload relies on.
			for (int i = 0; i < len; i++) {
				formBean.setString(fields[i] + postFlag, vo.getString(fields[i]));
			}
		} else {
			return;
		}
	}
	
	/** 通过key值取得在VOList中相对应的label
	 * @param lst 代码表
	 * @param id 代码ID项
	 * @return id 对应的代码label
	 */
	protected String getLabelByID(VOList lst, String id) {
		// Linear scan that matches id against column 0 and returns column 1 of the first match, or
		// "" if there is none. id must be non-null, since equals is called on it.
		int count = lst.count();
		for (int i = 0; i < count; i++) {
			CommonVO vo = lst.get(i);
			if (id.equals(vo.getString(0))) {
				return vo.getString(1);
			}
		}
		return "";
	}
	
	/**
	 * Same scan as getLabelByID, but it returns the whole first matching row, or null.
	 */
	private CommonVO getVOByID(VOList lst, String id) {
		int count = lst.count();
		for (int i = 0; i < count; i++) {
			CommonVO vo = lst.get(i);
			if (id.equals(vo.getString(0))) {
				return vo;
			}
		}
		return null;
	}

	/**
	 * 将CommonVO中的值放入FormBean
	 */
	protected void fillFormBean(CommonVO vo) {
		fillFormBean(vo, "");
	}

	/** 填写下拉框元素，使用VOList作为下拉框的所有可选项 
	 * @param target 下拉框名称
	 * @param lst 下拉框可选项*/
	protected List initMetaDatas(String target, VOList lst) {
		if(lst != null) {
			// The value currently submitted for the field decides which option is checked.
			String selectValue = formBean.getString(target);
			int count = lst.count();
			List vect = new ArrayList();
			for (int i = 0; i < count; i++) {
				CommonVO vo = lst.get(i);
				OptionData option = new OptionData();
				option.value = vo.getString(0);
				option.label = vo.getString(1);
				option.checked = selectValue.equals(option.value);
				vect.add(option);
			}
			// Published under the field name plus "s": target "dept" becomes request attribute
			// "depts". A null list publishes nothing and returns null.
			request.setAttribute(target+"s", vect);
			return vect;
		}
		return null;
	}
	
	protected void initMetaDatas(Map mapVoList) {
		if (mapVoList != null) {
			Set keys = mapVoList.keySet();
			Iterator item = keys.iterator();
			while(item.hasNext()) {
				String key = item.next().toString();
				VOList lst = (VOList) mapVoList.get(key);
				// Keys are lowercased here, so map key "Dept" reads form field "dept" and sets
				// attribute "depts".
				initMetaDatas(key.toLowerCase(), lst);
			}
		} else {
			EventLog.debugLog("mapVoList is null int initMetaDatas!");
		}
	}

	protected void ids2Labels(DataVO vo, Map mapVoList) {
		if (mapVoList != null && vo != null) {
			Set keys = mapVoList.keySet();
			Iterator item = keys.iterator();
			while (item.hasNext()) {
				String key = item.next().toString();
				// The id is read with the original-case key, but the label is written under a
				// lowercased key.
				String id = vo.getData(key);
				VOList lst = (VOList) mapVoList.get(key);
				CommonVO idVO = getVOByID(lst, id);
				if(idVO != null) {
					String label = idVO.getString(1);
					vo.setData(key.toLowerCase() + "_label", label);
					String[] fields = idVO.listKeys();
					int len = fields.length;
					// Columns from index 2 on are copied as key + "." + column name. Key "Dept"
					// with a third column "mgr" sets "Dept.mgr", while the label goes to
					// "dept_label".
					for (int i = 2; i < len; i++) {
						vo.setData(key + "." + fields[i], idVO.getString(i));
					}
				}
			}
		} else {
			EventLog.debugLog("mapVoList is null int ids2Labels!");
		}
	}

	/**
	 * pageLoad是页面装载时的一个回调事件，在希望页面在加载的时候调用业务逻辑时可以采用重写这个方法的方式。
	 */
	protected void pageLoad() throws Exception {
	}
	
	/**ajax页面加载时调用，默认执行pageLoad
	 * @throws Exception
	 */
	public void ajaxPageLoad() throws Exception {
		// Ajax loads run the same pageLoad hook, so overriding pageLoad covers both paths.
		this.pageLoad();
	}

	/**
	 * 默认事件：清除session中的datas属性后返回SUCCESS
	 */
	public String doDefault() throws Exception {
		this.session.removeAttribute("datas");
		return SUCCESS;
	}
}
