/*
 * Checks that one field's length lies within optional min and max bounds, counting the bytes of
 * the platform default encoding. It also emits a call to the client ulimit function with the same
 * bounds.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

//长度校验.
public class LengthValidator extends BaseValidator {
    /**
     * A value of -1 leaves that bound unchecked, and an empty attribute keeps the -1.
     */
    protected int min = -1;
    protected int max = -1;
    protected boolean trimString = true;

    protected void initConfig(CMBRXMLNode validator) {
        String temp = validator.getAttributeValue("min");
        if (!temp.equals("")) min = Integer.valueOf(temp).intValue();
        temp = validator.getAttributeValue("max");
        if (!temp.equals("")) max = Integer.valueOf(temp).intValue();
        temp = validator.getAttributeValue("trim");
        if (!"".equals(temp))
            trimString = StringUtil.isTrue(temp);
    }

    public boolean checkValid(FormBean formBean) {
        String value = formBean.getString(getTarget());
        if (trimString)
            value = value.trim();
        // Bytes are counted, not characters. A character that encodes to several bytes uses that
        // many units of the limit; most CJK characters take three bytes each in UTF-8.
        byte[] bytesArray = value.getBytes();

        if (min != -1 && bytesArray.length < min)
            return false;

        if (max != -1 && bytesArray.length > max)
            return false;

        return true;
    }

    protected String genCheckCondition() {
        StringBuffer buf = new StringBuffer();
        //调用客户端的js方法进行校验
        buf.append("if(");
        buf.append("!ulimit(");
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
