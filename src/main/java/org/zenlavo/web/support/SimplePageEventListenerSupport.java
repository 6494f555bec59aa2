/*
 * Runs the create, read, update, delete and query actions by looking up a business atom name under
 * a per-action listener configuration key and executing it against the shared formBean. Each
 * action first calls an empty prepare hook that subclasses can override. Lists go to the "datas"
 * request attribute, and a selected record is copied into formBean. Each action returns "success",
 * or null when its key is not configured or the action fails.
 */
package org.zenlavo.web.support;

import org.zenlavo.dao.PageInfo;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class SimplePageEventListenerSupport extends DataPageQueryListener{
	
	protected PageInfo executePage (int pageIndex) throws Exception{
		String bizAtom = listenerCfg.getParamValue("pagequery-bizatom"); 
		if( bizAtom != null ){
			prepareQuery();
			PageInfo ret = (PageInfo) executeBizAtom( bizAtom, this.formBean );
			// A null page result leaves "datas" unset, and null is returned to the caller.
			if( ret != null ) request.setAttribute("datas", ret.list );
			return ret;
		}
		return null;
	}
	
	public String insert() throws Exception{
		String bizAtom = listenerCfg.getParamValue("insert-bizatom"); 
		if( bizAtom != null ){
			prepareInsert();
			String ret = (String)executeBizAtom( bizAtom, this.formBean );
			
			// A result of "0" means the record already exists, so null is returned and no success
			// outcome follows. Any other value, including null, counts as inserted.
			if( "0".equals( ret ) ){
				MessageBox("当前记录已经存在！");
				return null;
			}
			else MessageBox("插入成功！");
			return "success";
		}
		return null;
	}
	
	protected void prepareInsert(){}
	
	public String update() throws Exception{
		String bizAtom = listenerCfg.getParamValue("update-bizatom"); 
		if( bizAtom != null ){
			prepareUpdate();
			executeBizAtom( bizAtom, this.formBean );
			//向用户显示提示信息
			MessageBox("更新成功！");
			return "success";
		}
		return null;
	}
	
	protected void prepareUpdate(){}
	
	public String delete() throws Exception{
		String bizAtom = listenerCfg.getParamValue("delete-bizatom"); 
		if( bizAtom != null ){
			prepareDelete();
			executeBizAtom( bizAtom, this.formBean );
			//根据查询模式，执行相应的查询
			if( formBean.getString("query_mode").equalsIgnoreCase("page") ){
				doPage();
			}
			else this.query();
			MessageBox("已成功删除！");
			return "success";
		}
		return null;
	}
	
	protected void prepareDelete(){}
	
	protected void prepareQuery(){}
	
	public String query() throws Exception{
		String bizAtom = listenerCfg.getParamValue("query-bizatom"); 
		if( bizAtom != null ){
			prepareQuery();
			VOList lst = (VOList) executeBizAtom( bizAtom, this.formBean );
			request.setAttribute("datas", lst );
			return "success";
		}
		return null;
	}
	
	public String select() throws Exception{
		String bizAtom = listenerCfg.getParamValue("select-bizatom"); 
		if( bizAtom != null ){
			
			prepareSelect();
			
			CommonVO vo = (CommonVO) executeBizAtom( bizAtom, this.formBean );
			
			if( vo != null ) {
				// Every key of the found record is copied into formBean as a string so the form
				// shows it. A null record shows a not-found message and returns null.
				String[] fields = vo.listKeys();
				int len = fields.length;
				for (int i = 0; i < len; i++) {
					formBean.setString(fields[i], vo.getString(fields[i]) );
				}
				return "success";
			}
			else{
				MessageBox("当前记录不存在！");
			}
		}
		
		return null;
	}
	
	protected void prepareSelect(){}
}
