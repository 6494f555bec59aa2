/*
 * JSP body tag that writes its body text followed by one option element for each OptionData. The
 * options come from a SQL lookup through TagUtilLogic when sqlid is set. Otherwise they come from
 * a list stored in a page scope under the control name plus s. The FormBean, name and defaultValue
 * are passed to the logic object so it can mark the selected options. Subclasses can change the
 * logic object or the HTML by overriding getTagUtilLogic and getOptionsHtml.
 */
package org.zenlavo.web.taglib;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.RequestUtil;

/**
 * 选项列表标签：输出标签体（默认选项）及各个&lt;option&gt;。
 * 选项由sqlid查询得到；未设sqlid时取监听器initMetaDatas放入请求的“name + s”选项列表。
 * SelectTag、CheckBoxGroupTag的基类。
 */
public class Options extends BodyTagSupport {

	// 标签体，即默认选项
	public transient String body = "";

	// 控件名称，也是FormBean中的键
	protected String name = "";

	protected String sqlid = "";

	protected String dataSource = "";

	protected String defaultValue = "";

	// 值字段（可用$字段$模版）
	protected String idfield = "";

	// 显示字段（可用$字段$模版）
	protected String namefield = "";

	// 实际选中的值
	protected String selectedValue = "";

	public int doStartTag() throws JspException {
		// Reset because a tag instance can be reused; EVAL_BODY_BUFFERED captures the body instead
		// of writing it out.
		body = "";
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		if (bodyContent != null) {
			// bodyContent is null when the tag has no body, which leaves no default option.
			body = bodyContent.getString();
		} else {
			body = "";
		}
		HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
		FormBean formBean = RequestUtil.getFormBean(request);
		try {
			List vect = getOptionDatas(request, formBean);
			selectedValue = formBean.getString(name, defaultValue);
			this.pageContext.getOut().write(getOptionsHtml(vect).toString());
		} catch (Exception e) {
			// Any failure while loading options or writing output is wrapped in JspException.
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	/**
	 * 取得选项列表(OptionData)
	 */
	private List getOptionDatas(HttpServletRequest request, FormBean formBean) throws Exception {
		TagUtilLogic logic = getTagUtilLogic();
		List vect = null;
		if (!"".equals(sqlid)) {
			vect = logic.initMetaDatas(request, formBean, dataSource, sqlid,
					name, defaultValue, idfield, namefield, "");
		} else {
			// 监听器放入的选项列表，经Map方式放入时键为小写
			Object found = this.pageContext.findAttribute(name + "s");
			if (found == null) {
				found = this.pageContext.findAttribute(name.toLowerCase() + "s");
			}
			// A VOList is converted to OptionData by the logic object, while a plain List is used
			// as is and its items are marked in place.
			if (found instanceof VOList) {
				vect = logic.genOptionsByVOList(formBean, name, defaultValue,
						(VOList) found, idfield, namefield);
			} else if (found instanceof List) {
				vect = (List) found;
				int size = vect.size();
				for (int i = 0; i < size; i++) {
					// A ClassCastException is thrown if the stored list holds anything other than
					// OptionData.
					logic.setChecked(formBean, name, defaultValue, (OptionData) vect.get(i));
				}
			}
		}
		// Any other kind of object, or nothing at all, gives an empty list, so only the body is
		// written.
		if (vect == null) {
			vect = new ArrayList();
		}
		return vect;
	}

	/**
	 * 生成选项的html：标签体在前，其后每项一个&lt;option&gt;
	 * @param vect OptionData列表
	 */
	protected StringBuffer getOptionsHtml(List vect) {
		StringBuffer buf = new StringBuffer();
		buf.append(body);
		int size = vect.size();
		for (int i = 0; i < size; i++) {
			OptionData data = (OptionData) vect.get(i);
			buf.append("<option value=\"");
			// The value and the label are written without HTML escaping.
			buf.append(data.value);
			buf.append("\"");
			if (data.checked) {
				buf.append(" selected");
			}
			buf.append(">");
			buf.append(data.label);
			buf.append("</option>\n");
		}
		return buf;
	}

	protected TagUtilLogic getTagUtilLogic() {
		return new TagUtilLogic();
	}

	public void release() {
		super.release();
		// Only the output state is cleared; the attribute fields keep their values.
		body = "";
		selectedValue = "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSqlid(String sqlid) {
		this.sqlid = sqlid;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setIdfield(String idfield) {
		this.idfield = idfield;
	}

	public void setNamefield(String namefield) {
		this.namefield = namefield;
	}
}
