/*
 * Rejects the name admin for ValidatorTest's custom validator entry and supplies its message.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.web.util.FormBean;

/** 测试用的自定义校验：name 不能是 admin */
public class NotAdminValidator implements CustomValidator {
	public String getMessage() {
		return "admin reserved";
	}

	public boolean checkValid(FormBean form) {
		// A missing name passes, since equals is called on the literal.
		return !"admin".equals(form.getString("name"));
	}
}
