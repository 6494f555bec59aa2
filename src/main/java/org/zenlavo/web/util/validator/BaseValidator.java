/*
 * Base for form-field validators that are set up from an XML rule node. Each subclass checks a
 * form bean on the server and can also build a JavaScript guard for the browser. setValidatorNode
 * reads the shared message, target and empty-jump attributes, then passes the node to the
 * subclass's initConfig. getJavaScript yields script only after setFormName has set a non-empty
 * form name. It joins the subclass's genCheckCondition with the alert, focus and return-false
 * block from checkHandle.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

public abstract class BaseValidator {
    protected CMBRXMLNode validator;//规则定义节点.
    private String message = "";//错误信息
    private String target = "";//目标域值.
    protected String formName = "";
    private boolean emptyJump = false;//是否略过空缺值校验.

    /**
     * Final, so the shared attributes are always read before the subclass's initConfig sees the
     * node. Only the exact string "true" turns emptyJump on.
     */
    public final void setValidatorNode(CMBRXMLNode validator) {
        this.validator = validator;
        message = this.validator.getAttributeValue("message");
        target = this.validator.getAttributeValue("target");
        String temp = this.validator.getAttributeValue("empty-jump");
        if(temp.equals("true"))
            this.emptyJump = true;
        initConfig(validator);
    }

    protected abstract void initConfig(CMBRXMLNode validator);

    public abstract boolean checkValid(FormBean formBean);

    protected abstract String genCheckCondition();

    public String getTarget() {
        return target;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEmptyJump() {
        return emptyJump;
    }

    /**
     * Appends a block that alerts the message, focuses the target field and returns false, e.g.
     * for form f and target age: alert('msg'); f.age.focus(); return false;
     */
    protected void checkHandle(StringBuffer buf) {
        buf.append("\n{\n\talert('");
        buf.append(getMessage());
        buf.append("');");
        buf.append("\n\t");
        buf.append(formName);
        buf.append(".");
        buf.append(getTarget());
        buf.append(".focus();");
        buf.append("\n\treturn false;\n}");
    }

    /**
     * Builds an if-condition that calls a client-side matchRegExp function with the
     * JavaScript-encoded pattern, the field value and the ignore flag. The empty-jump clause is
     * joined with && so an empty field does not trigger the alert.
     */
    protected String matchRegExp(String reg, boolean ignore) {
        StringBuffer buf = new StringBuffer();
        //调用客户端的js方法进行校验
        buf.append("if(");
        buf.append(" !matchRegExp(\"");
        buf.append(StringUtil.JavaScriptEncode(reg));
        buf.append("\",");
        buf.append(getTargetValueWithForm());
        buf.append(",");
        if (ignore) {
            buf.append("true");
        } else {
            buf.append("false");
        }
        buf.append(")");
        buf.append(getEmptyJumpScript());
        buf.append(" )");
        return buf.toString();
    }

    /**
     * For example, form name f and target age give f.age.value.
     */
    protected String getTargetValueWithForm() {
        return new StringBuffer(String.valueOf(formName)).append(".").append(getTarget()).append(".value").toString();
    }

    /**
     * With emptyJump on, this gives " && (f.age.value!='')", which makes the condition false for
     * an empty field. With it off, the empty string adds nothing.
     */
    protected String getEmptyJumpScript() {
        if (emptyJump) {
            StringBuffer buf = new StringBuffer();
            buf.append(" && (");
            buf.append(getTargetValueWithForm());
            buf.append("!='')");
            return buf.toString();
        }
        return "";
    }

    /**
     * Returns null when no form name is set or the subclass returns no condition, as server-only
     * validators do.
     */
    public final String getJavaScript() {
        String condition = genCheckCondition();
        if (!formName.equals("") && condition != null) {
            StringBuffer buf = new StringBuffer();
            buf.append(condition);
            checkHandle(buf);
            return buf.toString();
        }
        return null;
    }

    /**
     * Package-private, so only classes in this package set the form name.
     */
    void setFormName(String formName) {
        this.formName = formName;
    }
}
