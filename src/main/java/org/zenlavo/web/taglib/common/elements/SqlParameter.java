/*
 * A serializable bean describing one SQL parameter, holding plain strings with no validation or
 * behaviour of its own.
 */
package org.zenlavo.web.taglib.common.elements;

import java.io.Serializable;

/**SQL参数设置信息实体：SQL中的@id@按type（url、form取请求参数value；java调用方法value）替换，
 * convert为1时请求参数由ISO-8859-1转为UTF-8
 */
public class SqlParameter implements Serializable{
	private String id="";
	private String type="";
	/**
	 * This is held as a String, not a boolean. Per the class comment the value 1 turns conversion
	 * on; nothing here checks it.
	 */
	private String convert="";
	private String value="";
	
	public SqlParameter(){
	}
	
	//getter,setter
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getConvert() {
		return convert;
	}
	public void setConvert(String convert) {
		this.convert = convert;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
