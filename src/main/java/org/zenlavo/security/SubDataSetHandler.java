package org.zenlavo.security;

import org.zenlavo.fcl.security.UserLogin;

/**
 * 获得指定数据集的限定条件
 */
public interface SubDataSetHandler
{

	/**
	 * 获得限定条件
	 * 
	 * @param login
	 *            当前登录用户
	 * @return 得到不带where关键字
	 */
	public String getSubWhere(UserLogin login);
}
