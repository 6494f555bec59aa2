/*
 * Builds the option list for an AJAX drop-down or list box. The control attributes and the form
 * values both arrive as encoded strings that are parsed into FormBean objects. The attributes name
 * the data source and SQL id, and the form values become the query parameters. Each result row
 * becomes a [value, text] pair inside a JSON object that also echoes the control id and its
 * default settings.
 */
package org.zenlavo.solution.ajax;

import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.zenlavo.web.util.FormBean;

/**
 * 本类负责对由AJAX机制实现的DropDown/ListBox业务进行支持
 */
public class SelectCtrlUtil extends AjaxLet {

	/**
	 * 取得DropDown/ListBox的可选项
	 * @param ctrlId 控件编号
	 * @param attributes 控件所有属性
	 * @param formBean Form中信息
	 * @return 选项信息的JSON字符串
	 * @throws Exception
	 */
	public String getOptions(String ctrlId, String attributes, String formBean)
			throws Exception {
		FormBean attrs = new FormBean();
		attrs.parse(attributes);
		String dataSource = attrs.getString("datasource");
        String sqlid = attrs.getString("sqlid");
        String defaultValue = attrs.getString("default");
        String idField = attrs.getString("idfield");
        String nameField = attrs.getString("namefield");
        String defaultOptions = attrs.getString("defaultoptions", "0");//默认为0
        EventLog.debugLog(new StringBuffer("[当前Select属性]----").append(attrs).toString());
        FormBean params = new FormBean();
        params.parse(formBean);
        EventLog.debugLog(new StringBuffer("[当前Ajax参数]----").append(formBean).toString());

        BizDataAdapter dataAdapter = new BizDataAdapter(dataSource);
        VOList lst = dataAdapter.query(sqlid, params);
        int count = lst.count();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("refid", ctrlId);
        jsonObject.put("defaultValue", defaultValue);
        jsonObject.put("defaultOptions", defaultOptions);
        JSONArray ary = new JSONArray();
        for(int i=0; i<count; i++) {
            CommonVO vo = lst.get(i);
            String value = "";
            String text  = "";
            // Without both idfield and namefield, columns are taken by position. For row keys (id,
            // name), the value comes from column 0 and the text from column 1, while a
            // single-column row uses that column for both.
            if("".equals(idField) || "".equals(nameField)) {
            	if(vo.listKeys().length > 1) {
            		value = vo.getString(0);
            		text  = vo.getString(1);
            	} else {
            		value = vo.getString(0);
            		text  = value;
            	}
            } else {
            	value = vo.getString(idField);
            	text  = vo.getString(nameField);
            }
            // Each option is a two-element array such as ["7","Beijing"], and options keep the
            // order of the query results.
            JSONArray option = new JSONArray();
            option.put(value);
            option.put(text);
            ary.put(option);
        }
        jsonObject.put("options", ary);
		return jsonObject.toString();
	}
}
