/*
 * Checks on the server and in the browser that at least count fields from a comma-separated list
 * hold non-blank text. checkValid counts the filled fields in the FormBean. genCheckCondition
 * emits a script that counts the non-empty fields, shows the message in an alert and puts focus on
 * the first listed field.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

//检查至少有一个非空数据.
public class HasDataValidator extends BaseValidator {
    /**
     * Minimum number of filled fields; it stays 1 when the count attribute is empty.
     */
    protected int count = 1;

    protected void initConfig(CMBRXMLNode validator) {
        String temp = validator.getAttributeValue("count");
        if (!temp.equals("")) count = Integer.valueOf(temp).intValue();
    }

    public boolean checkValid(FormBean formBean) {
        int realCount = 0;
        String attrs[] = getTargets();

        for (int i = 0; i < attrs.length; i++) {
            String temp = attrs[i].trim();
            // Blank list entries, such as the middle one in "a,,b", are skipped. With targets
            // "a,b,c", count 2 and values "x", "  ", "y", realCount ends at 2 and the check
            // passes.
            if (!temp.equals("")) {
                temp = formBean.getString(temp);
                temp = temp.trim();
                if (!temp.equals("")) realCount++;
            }
        }

        if (realCount >= count) {
            return true;
        } else {
            return false;
        }
    }

    private String[] getTargets() {
        return getTarget().split(",");
    }

    /**
     * Returning false stops ValidatorMap.checkValid from skipping this check when the target
     * lookup is empty.
     */
    public boolean isEmptyJump() {
        return false;
    }

    protected String genCheckCondition() {
        String targets[] = getTargets();
        int len = targets.length;
        StringBuffer buf = new StringBuffer();
        buf.append(" var nCount = 0;");

        for (int i = 0; i < len; i++) {
            buf.append("\nif (");
            String temp = targets[i];
            buf.append(formName);
            buf.append(".");
            buf.append(temp);
            buf.append(".value !='')\n{");
            buf.append("\n\t nCount++;\n}");
        }

        buf.append("\nif( nCount < ");
        buf.append(count);
        buf.append(")\n{");
        buf.append("\n\talert('");
        buf.append(this.getMessage());
        buf.append("');\n\t");
        buf.append(formName);
        buf.append(".");
        buf.append(targets[0]);
        buf.append(".focus();");
        buf.append("\n\t return false;\n}");

        return buf.toString();
    }

    protected void checkHandle(StringBuffer buf) {
    }
}
