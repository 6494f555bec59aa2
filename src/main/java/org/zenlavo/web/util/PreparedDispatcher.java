/*
 * Runs the checks that gate a page event before its listener is dispatched, and returns false to
 * stop dispatch. The token check runs first and always rotates the token; validation and then the
 * permission check follow. Because && short-circuits, a failed step skips the later ones. Temp
 * tables are discarded and filters run only when all three pass.
 */
package org.zenlavo.web.util;

import java.util.List;

import org.zenlavo.dao.TempTableUtil;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.util.CMBRUtil;
import org.zenlavo.web.util.config.EventListenerCfg;
import org.zenlavo.web.util.validator.ValidatorMap;

/**封装在页面分配事件监听器之前所有的前期检查处理工作*/
class PreparedDispatcher {
	/** 在form表单中加上这个值，可以避免同一request重复递交的问题 */
	private static final String REQUEST_TOKEN = "cmbr.request.token";

	/**
	 * 主要方法，连续做完检查工作，准备好分配动作指令
	 */
	public boolean prepareDispatch(PageWrapper pageWrapper,
			EventListenerCfg listenerCfg) {
		if (this.checkRequestToken(pageWrapper)
				&& this.dataCheck(pageWrapper, listenerCfg)
				&& !this.checkRejectAction(pageWrapper, listenerCfg)) {
			this.tryDiscardTempTableFlag(pageWrapper);
			this.doFilter(pageWrapper);
			// Even after every check passes, an empty actionName is refused when the listener
			// class lacks a no-argument default method.
			if ("".equals(pageWrapper.actionName)
					&& !ReflectSupport.exist(listenerCfg.getLisetnerClass(),
							Constants.DEFAULT_METHOD, new Class[0])) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**尝试对废弃临时表进行回收*/
	protected void tryDiscardTempTableFlag(PageWrapper pageWrapper) {
		// Temp tables are kept for "dopage" actions in any case and for requests without a login.
		if (!"dopage".equalsIgnoreCase(pageWrapper.actionName)
				&& pageWrapper.login != null) {
			TempTableUtil.discardTempTable(pageWrapper.login.getUserID());
		}
	}

	/**
	 * 检查表单提交的request token，并生成新的token
	 */
	protected boolean checkRequestToken(PageWrapper pageWrapper) {
		// 检查request token
		String oldToken = pageWrapper.FormBean.getString(REQUEST_TOKEN);
		pageWrapper.FormBean.remove(REQUEST_TOKEN);
		String exceptedToken = (String) pageWrapper.session.getAttribute(REQUEST_TOKEN);
		// The new token is stored in the session and the FormBean before the comparison, so the
		// next submit must carry it whatever this result is.
		String newToken = CMBRUtil.getUID();
		pageWrapper.session.setAttribute(REQUEST_TOKEN, newToken);
		pageWrapper.FormBean.setString(REQUEST_TOKEN, newToken);
		// Fails only when a submitted token and a session token both exist and differ. A first
		// visit, or a form without a token, passes.
		if (!"".equals(oldToken) && exceptedToken != null) {
			if (oldToken.equals(exceptedToken)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	protected void doFilter(PageWrapper pageWrapper) {
		WebConfig.doFilters(pageWrapper);
	}
	

	/**
	 * 判断用户时候有权限操作页面
	 * 
	 * @return true 用户没有操作权限
	 */
	protected boolean checkRejectAction(PageWrapper pageWrapper,
			EventListenerCfg listenerCfg) {
		if (pageWrapper.login != null) {
			String realActionName = pageWrapper.actionName;
			// An empty action is checked as "default", so listener "order" gives path
			// "order.default". Requests without a login are never rejected here.
			if ("".equals(realActionName)) {
				realActionName = "default";
			}
			String actionPath = listenerCfg.getListenerName() + "."
					+ realActionName;
			if (pageWrapper.login.checkRejectAction(actionPath)) {
				pageWrapper.FormBean.setMessage("您无权限访问该操作，请与管理员联系！");
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 做完所有的数据检查工作
	 * 
	 * @return 当前的检查验证工作执行成功的时候返回true，否则返回false
	 */
	protected boolean dataCheck(PageWrapper pageWrapper,
			EventListenerCfg listenerCfg) {
		// 如果不需要检查的话就不进行检查
		ValidatorMap validators = listenerCfg.getValidatorMap();
		if (validators != null) {
			// Client scripts for every validated action go into the FormBean before the server
			// check, so they are present even when it fails.
			this.setValidateScripts(pageWrapper, listenerCfg);
			List messages = validators.checkValid(pageWrapper.actionName,
					pageWrapper.FormBean);
			if (messages != null) {
				// 因为检查验证没有通过，所以这里传递消息，并且返回预设定的状态。
				int nSize = messages.size();
				for (int i = 0; i < nSize; i++) {
					pageWrapper.FormBean.setMessage(messages.get(i).toString());
				}
				return false;
			}
		}
		return true;
	}

	/** 将客户端检查的脚本放到FormBean中供客户端使用 */
	private void setValidateScripts(PageWrapper pageWrapper,
			EventListenerCfg listenerCfg) {
		// 如果不需要检查的话就不进行检查
		ValidatorMap validators = listenerCfg.getValidatorMap();
		if (validators != null) {
			String[] actionNames = validators.getValidatorActions();
			int nSize = actionNames.length;
			for (int i = 0; i < nSize; i++) {
				String temp = actionNames[i];
				pageWrapper.FormBean.setCheckScript(temp, validators
						.getJavaScript(temp));
			}
		}
	}
}
