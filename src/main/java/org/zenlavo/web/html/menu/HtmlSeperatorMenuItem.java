/*
 * Emits a menu separator as one line of JavaScript that declares a variable.
 */
package org.zenlavo.web.html.menu;

public class HtmlSeperatorMenuItem extends HtmlMenuItem {

    public HtmlSeperatorMenuItem(String name)
    {
        super(name,"");
    }

    public String toString()
    {
        // A name of sep1 yields var sep1=new MenuSeparator(); followed by a newline.
        return new StringBuffer("var ").append(name).append("=new MenuSeparator();\n").toString();
    }


}
