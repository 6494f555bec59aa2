/*
 * Checks that a whole field value matches a configured regular expression, optionally ignoring
 * case. It hands the same pattern and flag to matchRegExp for the client-side check.
 */
package org.zenlavo.web.util.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

//正则表达式校验
public class RegexValidator extends BaseValidator {
    protected String regex = "";
    /**
     * Only the exact text "true" turns on case-insensitive matching.
     */
    protected boolean bCaseInsensitive = false;

    protected void initConfig(CMBRXMLNode validator) {
        this.regex = validator.getAttributeValue("regex");
        String temp = validator.getAttributeValue("case-insensitive");
        if (temp.equals("true")) this.bCaseInsensitive = true;
    }

    public boolean checkValid(FormBean formBean) {
        try {
            String value = formBean.getString(getTarget());
            // matches() needs the entire value to match, so "abc" fails against "b". The pattern
            // is compiled again on each call.
            if (this.bCaseInsensitive) {
                Pattern p = Pattern.compile(this.regex, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(value);
                return m.matches();
            } else {
                Pattern p = Pattern.compile(this.regex);
                Matcher m = p.matcher(value);
                return m.matches();
            }
        } catch (Exception e) {
            // invalid pattern or value counts as a failed check
        }
        return false;
    }

    protected String genCheckCondition() {
        return matchRegExp(this.regex, this.bCaseInsensitive);
    }
}
