/*
 * Turns an ACL configuration node into reject actions on the user login given at construction.
 */
package org.zenlavo.security;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.security.aclimp.XMLACLFilter;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/** 从配置文件中获得禁用按钮列表
 */
class XMLACLFilter4RejectButtons implements XMLACLFilter {
	
	/** 用户登录 */
	protected UserLogin login;
	
	/** 默认构造函数
	 * @param login 用户登录
	 */
	public XMLACLFilter4RejectButtons(UserLogin login){
		this.login = login;
	}

	/** 将配置节点中的禁用动作加入用户登录
	 * @param config 参数配置节点
	 * @see org.zenlavo.fcl.security.aclimp.XMLACLFilter#doFilter(org.zenlavo.fcl.xml.CMBRXMLNode)
	 */
	public void doFilter(CMBRXMLNode config) {
		String action = config.getAttributeValue("actions");
		if("".equals(action))
			return;
		// A value like "save;delete" adds two reject actions, while a trailing semicolon adds
		// nothing because String.split drops trailing empty strings.
		String actions[] = action.split(";");
		int length = actions.length;
		for(int n=0;n<length;n++)
			login.addRejectAction(actions[n]);
	}  
}
