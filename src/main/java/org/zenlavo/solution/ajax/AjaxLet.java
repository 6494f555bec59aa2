package org.zenlavo.solution.ajax;

import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.web.util.AjaxLetContext;

/** AJAX调用基类
 */
public class AjaxLet {
	/**
	 * 默认构造函数
	 */
	public AjaxLet(){
		//设置全局变量，以便调用信息
		SystemConfig.setUserLogin(AjaxLetContext.getUserLogin());
	}
}
