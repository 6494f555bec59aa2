/*
 * Renders an input element whose type is submit or button, depending on the flag passed at
 * construction, with the caption as its value attribute.
 */
package org.zenlavo.web.html;

public class Button extends BaseHtmlComponent{

    protected boolean bSubmit=false;
    protected String caption="button";

    public Button(String name,String caption,boolean forSubmit)
    {
        super(name);
        bSubmit=forSubmit;
        this.caption=caption;
    }

    /**
     * The two-argument form always gives a plain button, never a submit.
     */
    public Button(String name,String caption)
    {
        this(name,caption,false);
    }

    public String getType()
    {
        if (bSubmit) { return "submit"; }
        else { return "button"; }
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        buf.append("<input");
        buf.append(getBaseAttributesHtml());
        buf.append(" value=\"");
        buf.append(caption);
        buf.append("\" ");
        buf.append(">");
        return buf.toString();

    }


}
