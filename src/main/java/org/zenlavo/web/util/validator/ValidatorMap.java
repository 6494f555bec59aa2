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
    protected static final Map validators = new HashMap();
    private Hashtable actionValidators = new Hashtable();
    private Hashtable frontChecks = new Hashtable();

    static {
        Class lengthClass = ValidatorMap.lengthClassCache;
        if (lengthClass == null) {
            try {
                lengthClass = Class.forName("org.zenlavo.web.util.validator.LengthValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lengthClassCache = lengthClass;
        }
        registerValidator("length", lengthClass);
        Class ulengthClass = ValidatorMap.ulengthClassCache;
        if (ulengthClass == null) {
            try {
                ulengthClass = Class.forName("org.zenlavo.web.util.validator.ULengthValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            ulengthClassCache = ulengthClass;
        }
        registerValidator("ulength", ulengthClass);
        Class rangeClass = ValidatorMap.rangeClassCache;
        if (rangeClass == null) {
            try {
                rangeClass = Class.forName("org.zenlavo.web.util.validator.RangeValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            rangeClassCache = rangeClass;
        }
        registerValidator("range", rangeClass);
        Class digistClass = ValidatorMap.digistClassCache;
        if (digistClass == null) {
            try {
                digistClass = Class.forName("org.zenlavo.web.util.validator.DigistValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            digistClassCache = digistClass;
        }
        registerValidator("digist", digistClass);
        Class equalsClass = ValidatorMap.equalsClassCache;
        if (equalsClass == null) {
            try {
                equalsClass = Class.forName("org.zenlavo.web.util.validator.EqualsValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            equalsClassCache = equalsClass;
        }
        registerValidator("equal", equalsClass);
        Class digistStringClass = ValidatorMap.digistStringClassCache;
        if (digistStringClass == null) {
            try {
                digistStringClass = Class.forName("org.zenlavo.web.util.validator.DigistStringValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            digistStringClassCache = digistStringClass;
        }
        registerValidator("digiststring", digistStringClass);
        Class emailClass = ValidatorMap.emailClassCache;
        if (emailClass == null) {
            try {
                emailClass = Class.forName("org.zenlavo.web.util.validator.EMailValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            emailClassCache = emailClass;
        }
        registerValidator("email", emailClass);
        Class hasDataClass = ValidatorMap.hasDataClassCache;
        if (hasDataClass == null) {
            try {
                hasDataClass = Class.forName("org.zenlavo.web.util.validator.HasDataValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            hasDataClassCache = hasDataClass;
        }
        registerValidator("hasdata", hasDataClass);
        Class regexClass = ValidatorMap.regexClassCache;
        if (regexClass == null) {
            try {
                regexClass = Class.forName("org.zenlavo.web.util.validator.RegexValidator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            regexClassCache = regexClass;
        }
        registerValidator("regex", regexClass);
        Class customClass = ValidatorMap.customClassCache;
        if (customClass == null) {
            try {
                customClass = Class.forName("org.zenlavo.web.util.validator.CustomValidatorWrapper");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            customClassCache = customClass;
        }
        registerValidator("custom", customClass);
    }

    public static void registerValidator(String type, Class cls) {
        validators.put(type.toLowerCase(), cls);
    }

    public static BaseValidator getValidator(String type) {
        Class cls = (Class) validators.get(type.toLowerCase());
        BaseValidator validator = null;

        if (cls != null) {
            try {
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
        if (actionName.equals(""))
            realActionName = "default";

        return (List) actionValidators.get(realActionName.toLowerCase());
    }

    public String[] getValidatorActions() {
        int nSize = actionValidators.size();
        String rets[] = new String[nSize];
        Enumeration item = actionValidators.keys();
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
        if (formName == null || formName.equals("")) return "";
        List vect = getValidators(actionName);

        if (vect == null) return "";

        int nSize = vect.size();
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < nSize; i++) {
            BaseValidator validator = (BaseValidator) vect.get(i);
            validator.setFormName(formName);
            String script = validator.getJavaScript();
            if (script != null) {
                buf.append(script);
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    static Class lengthClassCache;
    static Class ulengthClassCache;
    static Class rangeClassCache;
    static Class digistClassCache;
    static Class equalsClassCache;
    static Class digistStringClassCache;
    static Class emailClassCache;
    static Class hasDataClassCache;
    static Class regexClassCache;
    static Class customClassCache;
}
