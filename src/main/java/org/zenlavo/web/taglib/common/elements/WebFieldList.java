/*
 * Keeps field names as strings in an ArrayList, in the order they are added.
 */
package org.zenlavo.web.taglib.common.elements;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 控件字段列表
 */
public class WebFieldList implements Serializable {
	
	protected ArrayList list = new ArrayList();

	public void add(String field) {
		list.add(field);
	}
	
	public String getByIndex(int index) {
		if(list!=null){
			// An index outside 0 to size()-1 throws IndexOutOfBoundsException, and a stored null
			// element throws NullPointerException on toString.
			return list.get(index).toString();
		}else{
			return "";
		}
	}
	
	public void clear() {
		list.clear();
	}
	
	public int size() {
		return list.size();
	}
	
}
