/*
 * A no-op DataHandler whose hooks both return empty strings, so subclasses override only what they
 * need.
 */
package org.zenlavo.web.taglib;

import org.zenlavo.fcl.vo.CommonVO;

public class DataHandlerSupport implements DataHandler{
	/**在取每条数据输出之前处理*/
	public String beforeHandle(int rowid, CommonVO vo){
		return "";
	}
	
	/**在取每条数据输出之后处理*/
	public String afterHandle(int rowid, CommonVO vo){
		return "";
	}
}
