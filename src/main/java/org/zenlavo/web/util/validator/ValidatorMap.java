/*
 * Keeps a static registry from type names to validator classes, and per instance, each action's
 * validator list and pre-built client script read from a configuration node. The constructor
 * treats each child node as an action. It builds the action's list through the static
 * getValidators, which expands ref entries recursively, and then generates the script from that
 * list. checkValid runs an action's list against a FormBean and gathers the failure messages, and
 * getJavaScript returns the stored script.
 */
package org.zenlavo.web.util.validator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

public class ValidatorMap {
    /**
     * Keys are lower-cased type names, so lookups ignore case; registering a name again replaces
     * its class.
     */
    protected static final Map validators = new HashMap();
    /**
     * Both tables are keyed by the lower-cased action name.
     */
    private Hashtable actionValidators = new Hashtable();
    private Hashtable frontChecks = new Hashtable();

    static {
        registerValidator("length", LengthValidator.class);
        registerValidator("ulength", ULengthValidator.class);
        registerValidator("range", RangeValidator.class);
        registerValidator("digist", DigistValidator.class);
        registerValidator("equal", EqualsValidator.class);
        registerValidator("digiststring", DigistStringValidator.class);
        registerValidator("email", EMailValidator.class);
        registerValidator("hasdata", HasDataValidator.class);
        registerValidator("regex", RegexValidator.class);
        registerValidator("custom", CustomValidatorWrapper.class);
    }

    public static void registerValidator(String type, Class cls) {
        validators.put(type.toLowerCase(), cls);
    }

    public static BaseValidator getValidator(String type) {
        Class cls = (Class) validators.get(type.toLowerCase());
        BaseValidator validator = null;

        if (cls != null) {
            try {
                // Each call creates a new instance, so actions never share a validator object. An
                // unknown type or a failed construction gives null.
                validator = (BaseValidator) cls.newInstance();
            } catch (Throwable thr) {
                thr.printStackTrace();
                validator = null;
            }
        }
        return validator;
    }

    public ValidatorMap(CMBRXMLNode validators) {
        int nCount = validators.getChildNodesCount();
        for (int i = 0; i < nCount; i++) {
            CMBRXMLNode actionNode = validators.getChildNode(i);

            String actionName = actionNode.getNodeName();
            String lowerActionName = actionName.toLowerCase();

            // The list must be stored before genJavaScript runs, because that method reads it back
            // from actionValidators. A repeated action name overwrites the earlier entry.
            actionValidators.put(lowerActionName, getValidators(actionNode));

            String formName = actionNode.getAttributeValue("form");
            frontChecks.put(lowerActionName, genJavaScript(formName, lowerActionName));
        }
    }

    static List getValidators(CMBRXMLNode parent) {
        CMBRXMLNode validator = null;
        List vect = new ArrayList();
        int nSize = parent.getChildNodesCount();

        for (int j = 0; j < nSize; j++) {
            validator = parent.getChildNode(j);
            String type = validator.getAttributeValue("type");
            // A ref entry is replaced by every validator under the node it points to, kept in
            // their order.
            if (type.equalsIgnoreCase("ref")) {
                RefValidator refValidator = new RefValidator();
                refValidator.setValidatorNode(validator);
                CMBRXMLNode refNode = refValidator.getRefNode();

                if (refNode != null) {
                    List vectRef = getValidators(refNode);
                    if (vectRef != null) {
                        vect.addAll(vectRef);
                    }
                }
            } else {
                // Types missing from the registry are dropped with no message.
                BaseValidator baseValidator = getValidator(type);

                if (baseValidator != null) {
                    baseValidator.setValidatorNode(validator);
                    if (baseValidator != null)
                        vect.add(baseValidator);
                }
            }

        }

        return vect;
    }

    public List checkValid(String actionName, FormBean formBean) {
        List vect = getValidators(actionName);

        if (vect != null) {
            int nSize = vect.size();
            BaseValidator validator = null;

            if (nSize > 0) {
                List messages = new ArrayList();
                for (int i = 0; i < nSize; i++) {
                    validator = (BaseValidator) vect.get(i);
                    String target = validator.getTarget();
                    String temp;
                    // A validator bound to one field is skipped when that field is empty and
                    // isEmptyJump is true; validators with no target always run.
                    if (!target.equals("")) {//单独校验某个FIELD字段
                        temp = formBean.getString(target);
                        if (!temp.equals("") || !validator.isEmptyJump()) {
                            if (!validator.checkValid(formBean))
                                messages.add(validator.getMessage());
                        }
                    } else {
                        if (!validator.checkValid(formBean))
                            messages.add(validator.getMessage());
                    }
                }
                // null is returned both when every check passes and when the action has no
                // validators.
                if (messages.size() > 0) {
                    return messages;
                } else {
                    return null;
                }

            }
        }
        return null;
    }

    private List getValidators(String actionName) {
        String realActionName = actionName;
        // An empty action name falls back to the "default" action.
        if (actionName.equals(""))
            realActionName = "default";

        return (List) actionValidators.get(realActionName.toLowerCase());
    }

    public String[] getValidatorActions() {
        int nSize = actionValidators.size();
        String rets[] = new String[nSize];
        Enumeration item = actionValidators.keys();
        // The array is filled from the last slot backwards. Key order follows the Hashtable
        // enumeration and is not sorted.
        while (item.hasMoreElements()) {
            rets[nSize - 1] = (String) item.nextElement();
            nSize--;
        }
        return rets;
    }

    public String getJavaScript(String actionName) {
        String script = (String) frontChecks.get(actionName.toLowerCase());
        if (script != null) return script;
        return "";
    }

    private String genJavaScript(String formName, String actionName) {
        // An action without a form attribute gets an empty script.
        if (formName == null || formName.equals("")) return "";
        List vect = getValidators(actionName);

        if (vect == null) return "";

        int nSize = vect.size();
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < nSize; i++) {
            BaseValidator validator = (BaseValidator) vect.get(i);
            // The form name is set on each validator before getJavaScript, and these are the same
            // instances kept in actionValidators.
            validator.setFormName(formName);
            String script = validator.getJavaScript();
            if (script != null) {
                buf.append(script);
                buf.append("\n");
            }
        }
        return buf.toString();
    }

}
