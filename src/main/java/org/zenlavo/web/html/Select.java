/*
 * Builds a select element from a list of Option objects. setSelectedValue clears every option and
 * then selects the first one whose value matches, so right after that call at most one option is
 * selected.
 */
package org.zenlavo.web.html;

import java.util.ArrayList;
import java.util.List;

public class Select extends BaseHtmlComponent{

    protected List options=new ArrayList();

    public Select(String id)
    {
        super(id);
    }

    public String getType()
    {
        return "select";
    }

    public void addOption(Option option)
    {
        options.add(option);
    }

    public Option getOption(int index)
    {
        return (Option) options.get(index);
    }


    /**
     * Returns the matched option, or null when none matches, in which case every option stays
     * cleared. Example: for options with values a, b, a, the value a selects only the first,
     * because the loop returns before reaching the third.
     */
    public Option setSelectedValue(String selectedValue)
    {
        int size=options.size();
        for (int i=0;i<size;i++)
        {
            Option option=(Option) options.get(i);
            option.unSelected();
        }

        for (int i=0;i<size;i++)
        {
            Option option=(Option) options.get(i);
            if (option.trySelected(selectedValue))
            {
                return option;
            }
        }
        return null;
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        // Unlike the input controls, no type attribute is written, only the name and any extra
        // attributes.
        buf.append("<select ");
        buf.append("name=\"");
        buf.append(name);
        buf.append("\" ");
        if (!"".equals(attrString))
        {
            buf.append(attrString);
            buf.append(" ");
        }

        buf.append(">");

        int size=options.size();
        for (int i=0;i<size;i++)
        {
            Option option=(Option) options.get(i);
            buf.append(option);
        }
        buf.append("</select>");
        return buf.toString();
    }

}
