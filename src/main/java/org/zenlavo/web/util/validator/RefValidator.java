/*
 * Finds a named rule definition: the child of the root's validators-define element whose name
 * equals the target. Callers fetch it through getRefNode. checkValid itself always passes.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

//参照校验
public class RefValidator extends BaseValidator {
    protected CMBRXMLNode refNode = null;

    protected String genCheckCondition() {
        return "";
    }

    /**
     * getTarget already holds a value here because setValidatorNode reads target before calling
     * initConfig. refNode stays null when either element is missing.
     */
    protected void initConfig(CMBRXMLNode validator) {
        CMBRXMLNode root = validator.getDocument().getRoot();
        this.refNode = root.getChildNode("validators-define");
        if (this.refNode != null) {
            this.refNode = this.refNode.getChildNode(getTarget());
        }
    }

    public CMBRXMLNode getRefNode() {
        return this.refNode;
    }

    public boolean checkValid(FormBean formBean) {
        return true;
    }
}
