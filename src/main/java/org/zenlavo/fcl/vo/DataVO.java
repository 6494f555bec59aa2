/*
 * Contract for a record read by key or index, with a parent link and child records held in a
 * VOList.
 */
package org.zenlavo.fcl.vo;

public interface DataVO {
	
    public String getData(String key);
    public void setData(String key, Object obj);
    public String getData(int i);
    
    public void setParent(Object par );
    public Object getParent();
    
    public VOList getSubData();
    public void setSubData(VOList lst);
}
