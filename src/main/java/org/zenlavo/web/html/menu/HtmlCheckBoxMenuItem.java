/*
 * Menu item that emits a CheckBoxMenuItem script constructor carrying its checked state; children,
 * mnemonic, target and the other properties still come from the inherited toString.
 */
package org.zenlavo.web.html.menu;

public class HtmlCheckBoxMenuItem extends HtmlMenuItem {

    protected boolean checked=false;

    public HtmlCheckBoxMenuItem(String name,String caption,boolean checked)
    {
        super(name,caption);
        this.checked=checked;
    }

    protected void generateSelfScript(StringBuffer buf,String subMenu)
    {
        // Argument order is caption, checked, action or null, then the submenu variable if there
        // is one; no icon argument is passed.
        buf.append(new StringBuffer("var ").append(name).append("=new CheckBoxMenuItem(\"").append(caption).append("\",").toString());
        if (checked) { buf.append("true,"); }
        else { buf.append("false,"); }
        if ("".equals(action)) { buf.append("null"); }
        else
        {  buf.append(new StringBuffer("\"").append(action).append("\"").toString()); }
        if (!"".equals(subMenu))
        { buf.append(new StringBuffer(",").append(subMenu).toString()); }
        buf.append(");\n");
    }

}
