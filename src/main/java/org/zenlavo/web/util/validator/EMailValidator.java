package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.xml.CMBRXMLNode;

//电子邮件地址校验(type="email")
public class EMailValidator extends RegexValidator {
    /**
     * The domain needs at least one dot after its first label, so a bare host name after @ does
     * not match.
     */
    public EMailValidator() {
        //不用反斜杠，服务端与客户端(JS字符串中)的正则一致
        this.regex = "^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+([.][A-Za-z0-9-]+)+$";
        this.bCaseInsensitive = true;
    }

    protected void initConfig(CMBRXMLNode validator) {
    }

    protected String genCheckCondition() {
        return matchRegExp(regex, true);
    }
}
