/*
 * Per-login facade over CMBRXMLACLProxy, plus static factories for the query field filter and the
 * ACL controller. The constructor prepares the proxy through initSEnv, so setSecurityEnv and
 * getCtrlTree can be called right after construction.
 */
package org.zenlavo.security;

import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.xml.CMBRXMLDocument;

/**
 * SecurityContext
 * 
 * 
 * 
 * 
 */
public final class SecurityContext {
	private UserLogin login = null;

	protected CMBRXMLACLProxy proxy;
	
	/**
	 * Created once, when the class loads, from the class named by the "queryfieldsfilter"
	 * parameter, and shared by every instance.
	 */
	private static QueryFieldsFilter queryFieldsFilter = null;
	
	static {
		//初始化查询字段过滤器
		String dataAccessFilterClass = SystemConfig.getSysParameters().getParameter("queryfieldsfilter");
		queryFieldsFilter = (QueryFieldsFilter) ReflectSupport
			.newObject(dataAccessFilterClass);
	}

	/**
	 * 返回查询字段过滤器
	 * @return QueryFieldsFilter
	 */
	public static QueryFieldsFilter getQueryFieldsFilter() {
		return queryFieldsFilter;		
	}
	
	public static ACLControler getControler() {
		// An empty "acl-controler" parameter falls back to DefaultACLControler; every call returns
		// a new controller.
		String cls = SystemConfig.getSysParameters().getParameter("acl-controler");
		if(!"".equals(cls)) {
			return (ACLControler) ReflectSupport.newObject(cls);
		} else {
			return new DefaultACLControler();
		}	
	}

	/**
	 * SecurityContext 构造函数。
	 * 
	 * @param login
	 *            UserLogin
	 */
	public SecurityContext(UserLogin login) {
		this.login = login;
		proxy = new CMBRXMLACLProxy();
		proxy.initSEnv(login);
	}

	/**
	 * 设置安全运行环境上下文。
	 */
	public void setSecurityEnv() {
		proxy.initSecuriyContext(login);
	}

	/**
	 * getCtrlTree
	 * 
	 * @param contextPath
	 *            String
	 * @return CMBRXMLDocument
	 * @throws Exception
	 */
	public CMBRXMLDocument getCtrlTree(String contextPath) throws Exception {
		return proxy.genTreeMenu(contextPath);
	}

	/**
	 * 设置可访问模块的列表。 setAcceptModules
	 */
	protected void setAcceptModules() {
		proxy.setAcceptPages();
	}

	/**
	 * setRejectButtons
	 */
	protected void setRejectButtons() {
		proxy.setRejectButtonList();
	}

	/**
	 * setRejectBlocks
	 */
	protected void setRejectBlocks() {
		proxy.setRejectBlockList();
	}

	/**
	 * getWhereByExpression
	 * @param tableName
	 *            String
	 * @param expression
	 *            String
	 * @return String
	 */
	public String getWhereByExpression(String tableName, String expression) {
		// The login's sub-dataset condition is appended in parentheses; " a=1 " with "dept='x'"
		// gives "a=1 and  ( dept='x' )", an empty expression gives " ( dept='x' )", and without a
		// login only the trimmed expression is returned.
		String realWhere = expression.trim();
		if (login != null) {
			// 根据身份控制的字表的扩展表达式。
			String subWhere = org.zenlavo.security.SubDataSetCtrl.getSubWhere(
					login, tableName);
			subWhere = subWhere.trim();
			if (!subWhere.equals("")) {
				if (!realWhere.equals("")) {
					realWhere += " and ";
				}
				realWhere += " ( " + subWhere + " )";
			}
		}
		return realWhere;
	}
}
