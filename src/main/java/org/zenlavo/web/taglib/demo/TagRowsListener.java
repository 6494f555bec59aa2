/*
 * Supplies PowerTableListenerSupport with the pieces of a two-column editable table: a blank row,
 * a row rebuilt from the submitted form and the input HTML for a row.
 */
package org.zenlavo.web.taglib.demo;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.web.support.PowerTableListenerSupport;

/**
 * 标签库示例页面 tags/dyntable.jsp 的可编辑表格：每行为 ID、TITLE 两个输入框；
 * doPost 取回提交的行（dual&lt;行号&gt;、id&lt;行号&gt;、title&lt;行号&gt;）并重新输出到表格中。
 */
public class TagRowsListener extends PowerTableListenerSupport {

	protected CommonVO getDefaultValueVO() throws Exception {
		CommonVO vo = new CommonVO();
		vo.setData("ID", "");
		vo.setData("TITLE", "");
		return vo;
	}

	protected CommonVO formBeanToVO(int rowIndex) throws Exception {
		CommonVO vo = new CommonVO();
		// Form fields are read by row number, so row 2 reads id2 and title2.
		vo.setData("ID", formBean.getString("id" + rowIndex));
		vo.setData("TITLE", formBean.getString("title" + rowIndex));
		return vo;
	}

	protected String[] getRowHtml(CommonVO vo) throws Exception {
		// Values go through StringUtil.plan2html because they are placed inside value attributes.
		return new String[] { "<input name=\"id\" value=\"" + StringUtil.plan2html(vo.getString("ID")) + "\">",
				"<input name=\"title\" value=\"" + StringUtil.plan2html(vo.getString("TITLE")) + "\">" };
	}

	public String doPost() {
		return null;
	}
}
