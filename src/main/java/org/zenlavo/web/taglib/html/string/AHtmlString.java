package org.zenlavo.web.taglib.html.string;

/**
 * 标签生成的html文本，分为前部和子部两段
 */
public abstract class AHtmlString {
	/*
	 * 生成后标签的前部html文本内容
	 */
	public abstract String getPreHtmlString();
	
	/*
	 * 生成后标签的子部html文本内容
	 */
	public abstract String getSubHtmlString();
}
