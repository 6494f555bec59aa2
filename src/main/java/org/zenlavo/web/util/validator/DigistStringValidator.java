/*
 * Digit-only check built on the regex support: the client script tests the value against ^[\d]+$,
 * passing true as the ignore flag.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.xml.CMBRXMLNode;

public class DigistStringValidator extends RegexValidator {
    public DigistStringValidator() {
        this.regex = "^[\\d]+$";
        this.bCaseInsensitive = false;
    }

    protected void initConfig(CMBRXMLNode validator) {
    }

    protected String genCheckCondition() {
        return matchRegExp(regex, true);
    }
}
