/*
 * Checks that the target field equals the field named by the rule's source attribute. The server
 * compares the two form-bean strings, and the client script compares the two field values.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

//比较校验
public class EqualsValidator extends BaseValidator {
    protected String source = "";

    protected void initConfig(CMBRXMLNode validator) {
        source = validator.getAttributeValue("source");
    }

    public boolean checkValid(FormBean formBean) {
        return formBean.getString(getTarget()).equals(formBean.getString(source));
    }

    /**
     * For example, form f, target pwd2, source pwd and empty-jump on give: if
     * (f.pwd2.value!=f.pwd.value && (f.pwd2.value!='') )
     */
    protected String genCheckCondition() {
        StringBuffer buf = new StringBuffer();
        buf.append("if (");
        buf.append(formName);
        buf.append(".");
        buf.append(getTarget());
        buf.append(".value");
        buf.append("!=");
        buf.append(formName);
        buf.append(".");
        buf.append(source);
        buf.append(".value");
        buf.append(getEmptyJumpScript());
        buf.append(" )");
        return buf.toString();
    }
}
