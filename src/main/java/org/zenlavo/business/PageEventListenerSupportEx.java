/*
 * Provides the standard actions of a web query and edit page: select, update, query, paged query,
 * and single or multi-row delete. Each action builds a fresh logic object through newLogic and
 * passes it formBean. Results go into the request attribute "datas". After a delete, the list is
 * shown again in paged or plain mode, depending on whether MODE_PAGEQUERY is non-empty, and
 * initPage rewrites a doDelete action name by the same rule.
 */
package org.zenlavo.business;

import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.support.DataPageQueryListener;



public abstract class PageEventListenerSupportEx extends
		DataPageQueryListener {

	private static final String DELETESELECTEDITEMS = "selecteditems";

	protected abstract BaseLogicEx newLogic();

	protected PageInfo executePage(int pageIndex) throws Exception {
		BaseLogicEx logic = this.newLogic();
		PageInfo pageInfo = logic.pageQuery(pageIndex, formBean);
		request.setAttribute("datas", pageInfo.list);
		return pageInfo;
	}

	public String doEditing() throws Exception {
		BaseLogicEx logic = this.newLogic();
		CommonVO vo = logic.select(formBean);
		if (vo == null) {
			this.MessageBox("当前记录可能已经被删除！");
			return "fail";
		}
		this.fillFormBean(vo);
		return "success";
	}

	public String doSelect() throws Exception {
		return this.doEditing();
	}

	public String doUpdate() throws Exception {
		BaseLogicEx logic = this.newLogic();
		logic.update(formBean);
		this.MessageBox("修改成功！");
		return "success";
	}

	public String doQuery() throws Exception {
		BaseLogicEx logic = this.newLogic();
		VOList voList = logic.query(formBean);
		request.setAttribute("datas", voList);
		return "success";
	}

	public String doDelete() throws Exception {
		BaseLogicEx logic = this.newLogic();
		logic.delete(formBean);
		return this.afterDelete();
	}

	/**
	 * In paged mode, the stored rowCount is dropped before doPage runs again.
	 */
	protected String afterDelete() throws Exception {
		String queryMode = formBean.getString("MODE_PAGEQUERY");
		if (!"".equals(queryMode)) {
			formBean.remove("rowCount");
			return this.doPage();
		}
		return this.doQuery();
	}

	public String doDeleteSels() throws Exception {
		BaseLogicEx logic = this.newLogic();
		VOList lst = this.parseKeysToDelete();
		logic.delete(lst);
		return this.afterDelete();
	}

	/**
	 * Each selected item becomes one CommonVO. For example, "ID=5;TYPE=a" gives fields ID=5 and
	 * TYPE=a.
	 */
	protected VOList parseKeysToDelete() {
		String[] delSels = formBean
				.getStringArray(PageEventListenerSupportEx.DELETESELECTEDITEMS);
		int len = delSels.length;
		VOList lst = new VOList();
		for (int i = 0; i < len; i++) {
			CommonVO vo = new CommonVO();
			String sel = delSels[i];
			String[] keyValues = sel.split(";");
			// If splitting yields no pieces, the whole string is tried as one pair.
			if (keyValues.length == 0) {
				keyValues = new String[] { sel };
			}
			int kvLen = keyValues.length;
			for (int j = 0; j < kvLen; j++) {
				String keyValue = keyValues[j];
				int index = keyValue.indexOf("=");
				// Pieces with no '=' or a leading '=' are skipped.
				if (index > 0) {
					String field = keyValue.substring(0, index);
					String value = keyValue.substring(index + 1);
					vo.setData(field, value);
				}
			}
			lst.add(vo);
		}
		return lst;
	}

	public void initPage() throws Exception {
		if ((pageWrapper.pageUrl.indexOf("query.jsp") >= 0)
				|| (actionName.toLowerCase().startsWith("doquery"))
				|| (actionName.toLowerCase().startsWith("dopage"))) {
			// This rewrite only takes effect when the page URL contains query.jsp, because the
			// other two tests need an action starting with doquery or dopage.
			if (actionName.equalsIgnoreCase("doDelete")) {
				String queryMode = formBean.getString("MODE_PAGEQUERY");
				formBean.remove("actionName");
				if (!"".equals(queryMode)) {
					formBean.setString("actionName", "doPage");
				} else {
					formBean.setString("actionName", "doQuery");
				}
			}
			formBean.setString("backurl", this.getBackUrl(null, new String[] {
					"subtitle", "fields", "title" }));
		}
		super.initPage();
	}

}
