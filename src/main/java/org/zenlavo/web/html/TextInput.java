/*
 * Renders a single input element that is either a text field or a hidden field, chosen at
 * construction, with an optional value and a readonly flag. PasswordText extends it and changes
 * only the type.
 */
package org.zenlavo.web.html;

public class TextInput extends BaseHtmlComponent {

    protected String value="";
    protected boolean hiddenType=false;
    protected boolean readOnly=false;

    public TextInput(boolean hidden,String name)
    {
        super(name);
        hiddenType=hidden;
    }

    public TextInput(String name)
    {
        this(false,name);
    }

    public String getType()
    {
        if (hiddenType)
        {
            return "hidden";
        } else
        {
            return "text";
        }
    }

    public void setValue(String value)
    {
        this.value=value;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * One-way switch: nothing here clears readOnly once it is set.
     */
    public void setReadOnly()
    {
        readOnly=true;
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        buf.append("<input");
        buf.append(getBaseAttributesHtml());
        // An empty value leaves out the value attribute.
        if (!"".equals(value))
        {
            buf.append(" value=\"");
            buf.append(value);
            buf.append("\"");
        }
        if (readOnly)
        {
            buf.append(" readonly=\"true\" ");
        }
        buf.append(">");
        return buf.toString();
    }


}
