/*
 * One entry of a Select, rendered as an option element with its value, any extra attributes and
 * the label as its text; Select sets its selected flag through unSelected and trySelected.
 */
package org.zenlavo.web.html;

public class Option{

    protected String label="";
    protected String value="";
    protected String attributes="";

    protected boolean selected=false;


    public Option(String value,String label)
    {
        this.value=value;
        this.label=label;
    }

    /**
     * Overwrites the flag rather than only setting it, so a non-matching value clears an earlier
     * selection; the new state is returned so a caller can stop at the first match.
     */
    public boolean trySelected(String selectedValue)
    {
        selected=value.equals(selectedValue);
        return selected;
    }

    public void unSelected()
    {
        selected=false;
    }

    public void setAttributes(String attributes)
    {
        this.attributes=attributes;
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        buf.append("<option ");
        buf.append(" value=\"");
        buf.append(value);
        buf.append("\"");
        buf.append(" ");
        buf.append(attributes);
        buf.append(" ");

        if (selected)
        {
            buf.append(" selected ");
        }

        buf.append(">");

        buf.append(label);
        buf.append("</option>");
        return buf.toString();
    }


}
