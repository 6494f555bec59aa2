/*
 * Holds an element's HTML template, either as one whole basehtml or as start, loop and end
 * sections, plus a loop repeat count that defaults to 1.
 */
package org.zenlavo.web.taglib.common.elements;

import java.io.Serializable;

/**需要替换的Html原型信息实体
 */
public class Html implements Serializable{
	private String basehtml="";
	private String starthtml="";
	private String loophtml="";
	private String endhtml="";
	private int loophtmlcount=1;
	
	//getter,setter
	public String getEndhtml() {
		return endhtml;
	}
	public void setEndhtml(String endhtml) {
		this.endhtml = endhtml;
	}
	public String getLoophtml() {
		return loophtml;
	}
	public void setLoophtml(String loophtml) {
		this.loophtml = loophtml;
	}
	public String getStarthtml() {
		return starthtml;
	}
	public void setStarthtml(String starthtml) {
		this.starthtml = starthtml;
	}
	public String getBasehtml() {
		return basehtml;
	}
	public void setBasehtml(String basehtml) {
		this.basehtml = basehtml;
	}
	
	public String getOriginalHtml(){
		// A non-empty basehtml is returned as is. Otherwise the sections are joined once each,
		// with loophtmlcount not applied: start "<ul>", loop "<li/>" and end "</ul>" give
		// "<ul><li/></ul>". A null basehtml is not equal to "", so it is returned as null.
		if (!"".equals(this.basehtml)){
			return this.basehtml;
		}else{
			return this.starthtml+this.loophtml+this.endhtml;
		}
	}
	/** 获得循环html节点重复次数
	 * @return
	 */
	public int getLoophtmlcount() {
		return loophtmlcount;
	}
	public void setLoophtmlcount(int loophtmlcount) {
		this.loophtmlcount = loophtmlcount;
	}
	
}
