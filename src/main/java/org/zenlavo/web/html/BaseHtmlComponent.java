/*
 * Holds the name and extra attribute text shared by the form controls, and builds the common
 * attribute fragment that subclasses insert after their opening tag, taking the type attribute
 * from each subclass's getType.
 */
package org.zenlavo.web.html;

public abstract class BaseHtmlComponent implements HtmlComponent{

    protected String name="";
    protected String attrString="";

    protected StringBuffer buf=new StringBuffer();

    protected BaseHtmlComponent(String name)
    {
        this.name=name;
    }

    public String getName()
    {
        return name;
    }

    public void setAttributes(String attrString)
    {
        this.attrString=attrString;
    }

    public String getBaseAttributesHtml()
    {
        StringBuffer buf=new StringBuffer();
        buf.append(" type=\"");
        buf.append(getType());
        buf.append("\" ");
        buf.append(" name=\"");
        buf.append(name);
        buf.append("\" ");
        // The extra attribute text is added, padded with spaces, only when it has been set to
        // something non-empty.
        if (!"".equals(attrString))
        {
            buf.append(" ");
            buf.append(attrString);
            buf.append(" ");
        }
        return buf.toString();
    }


}
