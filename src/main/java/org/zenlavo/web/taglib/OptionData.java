/*
 * Holds one option's value, label and checked flag in public fields, which start as empty strings
 * and unchecked.
 */
package org.zenlavo.web.taglib;

import java.io.Serializable;

/**
 * 选项数据：一个&lt;option&gt;或复选框的值、显示文字及是否选中
 */
public class OptionData implements Serializable {
	/** 选项值 */
	public String value = "";

	/** 显示文字 */
	public String label = "";

	/** 是否选中 */
	public boolean checked = false;

	public OptionData() {
	}
}
