/*
 * Supplies data to the tag demo pages. On page load one item query fills both the tree and the
 * parent choices; paging stores each page's rows in the request.
 */
package org.zenlavo.web.taglib.demo;

import org.zenlavo.dao.PageInfo;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.web.support.DataPageQueryListener;

/**
 * 标签库示例页面（tags/*.jsp）的页面事件监听器，数据取自 T_TAG_ITEM（bizatoms.xml 中的 tagdemo）。
 * 页面装载时放入下拉框选项 parents 与树数据 nodes；doPage 分页查询，当前页放入 rows；save 返回 success。
 */
public class TagPagesListener extends DataPageQueryListener {

	protected void pageLoad() throws Exception {
		// The same list is used twice: once as the tree nodes and once as the metadata for the
		// "parent" field.
		VOList lst = new BizDataAdapter().query("tagdemo.items", formBean);
		request.setAttribute("nodes", lst);
		initMetaDatas("parent", lst);
	}

	protected PageInfo executePage(int pageIndex) throws Exception {
		PageInfo pageInfo = new BizDataAdapter().getPageData("tagdemo.items", formBean, pageIndex);
		// Only the current page's list goes into the request; the full PageInfo is returned to the
		// paging framework.
		request.setAttribute("rows", pageInfo.list);
		return pageInfo;
	}

	/**
	 * Nothing is persisted; the page always gets SUCCESS.
	 */
	public String save() {
		return SUCCESS;
	}
}
