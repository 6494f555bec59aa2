/*
 * Server-side check loaded by class name, with its own failure message.
 */
package org.zenlavo.web.util.validator;

import org.zenlavo.web.util.FormBean;

/**
 * Customize validator
 */
public interface CustomValidator {
    public String getMessage();
    public boolean checkValid(FormBean form);
}
