/*
 * Adapts a DataVO to the CommonVO type by forwarding every shown method to the wrapped instance.
 * getObject and getData both read through DataVO.getData, which returns a String, and setObject
 * and setData write through the same setData.
 */
package org.zenlavo.fcl.vo;

public class CommonVOWrapper extends CommonVO{

	private DataVO vo;
	public Object getObject(String key) {
		return vo.getData(key);
	}
	public void setObject(String key,Object value) {
		vo.setData(key,value);
	}
	/**
	 * The wrapped instance is stored without a null check; a null vo fails on first use.
	 */
	public CommonVOWrapper(DataVO vo){
		this.vo = vo;
	}
	public String getData(String key) {
		return vo.getData(key);
	}
	public Object getParent() {
		return vo.getParent();
	}
	public VOList getSubData() {
		return vo.getSubData();
	}
	public void setData(String key, Object value) {
		vo.setData(key,value);
	}
	public void setSubData(VOList lst) {
		vo.setSubData(lst);
	}
	public void setParent(Object obj) {
		vo.setParent(obj);
	}
	 
}
