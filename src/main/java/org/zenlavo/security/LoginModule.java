package org.zenlavo.security;

import javax.servlet.http.HttpSession;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * LoginModule 登陆模块接口。
 *  
 * 
 * 
 */
public interface LoginModule {
	/**
	 * setXmlItemNode
	 * 设置用户验证处理器配置节点。
	 * @param xmlItemNode CMBRXMLNode
	 */
	public abstract void setXmlItemNode(CMBRXMLNode xmlItemNode);

	/**
	 * init
	 * 初始化用户验证处理器。
	 * @param session HttpSession
	 * @param login UserLogin
	 */
	public abstract void init(HttpSession session, UserLogin login);

	/**
	 * login 根据用户输入的用户信息,登陆验证用户。
	 * 
	 * @exception LoginException
	 *                为用户名或密码验证失败
	 */
	public abstract void login() throws LoginException;

	/**
	 * commit屏蔽use的login记录
	 */
	public abstract void commit();

	/**
	 * abort异常时恢复change
	 */
	public abstract void abort();

	/**
	 * logout注销操作
	 */
	public abstract void logout();
}
