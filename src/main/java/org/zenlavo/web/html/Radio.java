/*
 * A CheckBox rendered with type radio, sharing its value matching and label output.
 */
package org.zenlavo.web.html;

public class Radio extends CheckBox {

    public Radio(String name,String value, String label)
    {
        super(name,value,label);
    }

    public String getType()
    {
        return "radio";
    }

}
