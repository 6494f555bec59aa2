/*
 * Runs a named SQL query against the given data source and turns the rows into JavaScript
 * object-literal text for a control's option list. The AjaxLet constructor stores the current user
 * login before the query runs. Parameters arrive as "key:value" strings and are collected into a
 * FormBean.
 */
package org.zenlavo.solution.ajax;

import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.util.FormBean;

/**
 * 通过AJAX获取控件的选项列表
 */
public class OptionsUtil extends AjaxLet {
	/***
	 * 获取选项列表
	 * @param ctrlId 控件编号
	 * @param dataSource 数据源
	 * @param sqlID SQL编号
	 * @param params 参数列表
	 * @return 控件编号、选项及编码组成的数组
	 */
	public String[] getOptions(String ctrlId, String dataSource, String sqlID, String[] params) throws Exception {
		BizDataAdapter dataAdapter = new BizDataAdapter(dataSource);
		FormBean formBean = new FormBean();
    	if(null != params) {
    		int leng = params.length;
    		for(int n=0; n<leng; n++) {
    			String param = params[n];
    			int index = param.indexOf(":");
    			// Entries with no colon, or with an empty key, are skipped. For example, "a:b:c"
    			// gives the key "a" and the value "b:c".
    			if(index <= 0)
    				continue;
    			String key = param.substring(0, index);
    			String value = param.substring(index+1);
    			formBean.setString(key, value);
    		}
    	}
    	System.out.println(new StringBuffer("---参数FormBean：").append(formBean).toString());
		VOList lst = dataAdapter.query(sqlID, formBean);
		int count = lst.count();
		boolean hasCode = true;
		
		StringBuffer buf = new StringBuffer();
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<count; i++) {
			CommonVO vo = lst.get(i);
			// Column 0 is the option id, column 1 the label and column 2 the code.
			String id = vo.getString(0);
			String value = vo.getString(1);
			String code = vo.getString(2);
			if(buf.length() > 0) {
				buf.append(",");
			}
			// For example, id 5 with the label "x" adds 5:'x'. Only the label is encoded.
			buf.append(new StringBuffer(String.valueOf(id)).append(":'").append(StringUtil.JavaScriptEncode(value)).append("'").toString());
		
			if(null != code && !"".equals(code)) {
				if(buffer.length() > 0) {
					buffer.append(",");
				}
				buffer.append(new StringBuffer("'").append(StringUtil.JavaScriptEncode(code)).append("'").toString());
			} else {
				// A single row with a null or empty code drops the whole code list.
				hasCode = false;
			}
		}
		buf.insert(0, "{");
		buf.append("}");
		// With zero rows hasCode stays true, so both results are "{}".
		if(hasCode) {
			buffer.insert(0, "{");
			buffer.append("}");
		}
		
		return new String[] { ctrlId, buf.toString(), hasCode? buffer.toString(): null};
	}
}
