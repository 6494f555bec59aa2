/*
 * Length check that reuses the inherited min, max and trim settings but counts characters, not
 * bytes. On the client it calls limit instead of ulimit.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.web.util.FormBean;

//长度校验.
public class ULengthValidator extends LengthValidator {
    public boolean checkValid(FormBean formBean) {
        String value = formBean.getString(getTarget());
        if (trimString)
            value = value.trim();

        // String.length() counts UTF-16 units, so "中a" has length 2 here but 4 bytes in UTF-8
        // under the parent check.
        if (min != -1 && value.length() < min)
            return false;

        if (max != -1 && value.length() > max)
            return false;

        return true;
    }

    protected String genCheckCondition() {
        StringBuffer buf = new StringBuffer();
        //调用客户端的js方法进行校验
        buf.append("if(");
        buf.append("!limit(");
        buf.append(getTargetValueWithForm());
        buf.append(",");
        buf.append(min);
        buf.append(",");
        buf.append(max);
        buf.append(")");
        buf.append(getEmptyJumpScript());
        buf.append(" )");
        return buf.toString();
    }
}
