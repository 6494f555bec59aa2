/*
 * Collects components in insertion order and renders them by joining each child's toString output,
 * with no wrapper element, so nested containers render recursively.
 */
package org.zenlavo.web.html;

import java.util.ArrayList;
import java.util.List;

public class HtmlContent extends BaseHtmlComponent{

    /**
     * Untyped list; the cast in toString relies on addHtmlComponent being the only way it is
     * filled.
     */
    protected List components=new ArrayList();

    public HtmlContent(String name)
    {
        super(name);
    }

    public String getType()
    {
        return "context";
    }

    public void addHtmlComponent(HtmlComponent htmlComponent)
    {
        components.add(htmlComponent);
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        int size=components.size();
        for (int i=0;i<size;i++)
        {
            HtmlComponent component=(HtmlComponent) components.get(i);
            buf.append(component);
        }
        return buf.toString();
    }


}
