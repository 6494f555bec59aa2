/*
 * A text input rendered with type password; value and readonly handling come from TextInput.
 */
package org.zenlavo.web.html;

public class PasswordText extends TextInput {

    public PasswordText(String id)
    {
        super(id);
    }

    public String getType()
    {
        return "password";
    }

}
