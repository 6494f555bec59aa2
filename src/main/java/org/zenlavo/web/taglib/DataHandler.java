package org.zenlavo.web.taglib;

import org.zenlavo.fcl.vo.CommonVO;

/**
 * 通过实现此接口，实现对数据显示页面生成过程中的干预。
 */

public interface DataHandler{
	/**在取每条数据输出之前处理*/
	public String beforeHandle(int rowid, CommonVO vo);
	
	/**在取每条数据输出之后处理*/
	public String afterHandle(int rowid, CommonVO vo);
}
