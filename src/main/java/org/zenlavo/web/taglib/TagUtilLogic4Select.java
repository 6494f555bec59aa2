/*
 * Marks select options as checked, choosing the rule by whether the select allows multiple values.
 */
package org.zenlavo.web.taglib;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.web.util.FormBean;

class TagUtilLogic4Select extends TagUtilLogic {
	private boolean multiple = false;

	public TagUtilLogic4Select(boolean multiple) {
		this.multiple = multiple;
	}

	protected void setChecked(FormBean formBean, String ctrlName,
			String defaultValue, OptionData option) {
		if (multiple) {
			String[] selValues = formBean.getStringArray(ctrlName);
			// Only sets checked and never clears it; defaultValue is ignored on this
			// multiple-value path.
			if (StringUtil.exists(option.value, selValues))
				option.checked = true;
		} else
			super.setChecked(formBean, ctrlName, defaultValue, option);
	}
}
