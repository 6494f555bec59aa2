/*
 * Loads the CustomValidator class named by the rule's classname attribute and hands server-side
 * checking to it. The rule's own message attribute, when non-empty, wins over the loaded
 * validator's message. getMessage returns whatever the last failing checkValid recorded. No client
 * script is produced.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

/**
 * Customize validator wrapper
 */

public class CustomValidatorWrapper extends BaseValidator {
    private String errorMessage = "";
    private String clsName = "";
    private CustomValidator customValidator = null;

    /**
     * The named class needs a public no-argument constructor. Load or cast failures are printed
     * and leave customValidator null, so every later check fails.
     */
    protected void initConfig(CMBRXMLNode validator) {
        this.clsName = validator.getAttributeValue("classname");
        if(!clsName.equals("")){
            try{
                Class cls = Class.forName(clsName);
                customValidator=(CustomValidator)cls.newInstance();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public boolean checkValid(FormBean formBean) {
        if(customValidator != null){
            if(!customValidator.checkValid(formBean)){
                if(super.getMessage().equals("")){
                    this.errorMessage = customValidator.getMessage();
                }else{
                    this.errorMessage = super.getMessage();
                }
                return false;
            }else{
                return true;
            }
        }else{
            // A class that was not loaded is reported as a failure that names the class.
            this.errorMessage = new StringBuffer("自定义验证类未发现![").append(clsName).append("]").toString();
            return false;
        }
    }

    public String getMessage() {
        return this.errorMessage;
    }

    /**
     * Returning null makes getJavaScript return null, so this validator runs on the server only.
     */
    protected String genCheckCondition() {
        return null;
    }
}
