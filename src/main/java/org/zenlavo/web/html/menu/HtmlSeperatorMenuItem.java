package org.zenlavo.web.html.menu;

public class HtmlSeperatorMenuItem extends HtmlMenuItem {

    public HtmlSeperatorMenuItem(String name)
    {
        super(name,"");
    }

    public String toString()
    {
        String script=new StringBuffer("var ").append(name).append("=new MenuSeparator();\n").toString();
        return script;
    }


}
