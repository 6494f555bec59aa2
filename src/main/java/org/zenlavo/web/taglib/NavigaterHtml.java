package org.zenlavo.web.taglib;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLDocument;

/**
 * 导航菜单的html生成接口，由LoginInfo标签按htmlclass属性创建
 */
public interface NavigaterHtml {
	/**
	 * 生成当前登录用户的导航菜单
	 * @param login 登录用户
	 * @param tree 用户可访问的菜单树（acl-fun.xml）
	 * @param params 标签的params属性
	 * @return 菜单的html/脚本
	 */
	public StringBuffer getHtml(UserLogin login, CMBRXMLDocument tree, String params);
}
