/*
 * Renders a checkbox input followed by its label text, and sets the checked state by comparing its
 * own value with one submitted value or a list of values. Radio reuses all of this with a
 * different type.
 */
package org.zenlavo.web.html;

import org.zenlavo.fcl.util.StringUtil;

public class CheckBox extends BaseHtmlComponent {

    protected String value="";
    protected String label="";

    protected boolean checked=false;

    public CheckBox(String name,String value, String label)
    {
        super(name);

        this.value=value;
        this.label=label;

    }

    public String getType()
    {
        return "checkbox";
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Checked only when the stored value equals val exactly, so a null val leaves it unchecked.
     */
    public void setChecked(String val)
    {
        checked=value.equals(val);
    }

    public void setChecked(String[] checks)
    {
        this.checked= StringUtil.exists(this.value,checks);
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        //<input type="radio" value="young" name="age" checked>0-17
        buf.append("<input");
        buf.append(getBaseAttributesHtml());
        // An empty value leaves out the value attribute entirely.
        if (!"".equals(value))
        {
            buf.append(" value=\"");
            buf.append(value);
            buf.append("\" ");
        }
        if (checked)
        {
            buf.append(" checked ");
        }
        buf.append(">");
        buf.append(label);
        return buf.toString();
    }

}
