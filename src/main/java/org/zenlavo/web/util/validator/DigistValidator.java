/*
 * Numeric field check. On the server it calls NumberUtil.isDigital on the target value. On the
 * client it emits an if that calls a browser isDigital function, plus the empty-jump clause.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.util.NumberUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

//数字校验
public class DigistValidator extends BaseValidator {
    public DigistValidator() {
    }

    public void initConfig(CMBRXMLNode validator) {
    }

    public boolean checkValid(FormBean formBean) {
        String temp = formBean.getString(getTarget());
        return NumberUtil.isDigital(temp);
    }

    /**
     * For example, form f, target age and empty-jump on give: if(!isDigital(f.age.value) &&
     * (f.age.value!=''))
     */
    protected String genCheckCondition() {
        StringBuffer buf = new StringBuffer();
        buf.append("if(");
        buf.append("!isDigital(");
        buf.append(getTargetValueWithForm());
        buf.append(")");
        buf.append(getEmptyJumpScript());
        buf.append(")");
        return buf.toString();
    }
}
