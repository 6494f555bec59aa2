/*
 * Menu item that emits a RadioButtonMenuItem constructor carrying its checked state and group
 * name; children and common properties still come from the inherited toString.
 */
package org.zenlavo.web.html.menu;

public class HtmlRadioButtonMenuItem extends HtmlMenuItem {

    protected boolean checked=false;
    protected String radioGroupName;

    public HtmlRadioButtonMenuItem(String name,String caption,boolean checked,String groupName)
    {
        super(name,caption);
        this.checked=checked;
        this.radioGroupName=groupName;
    }

    protected void generateSelfScript(StringBuffer buf,String subMenu)
    {
        // Argument order is caption, checked, quoted group name, action or null, then the submenu
        // variable if there is one; as with the checkbox item, no icon is passed.
        buf.append(new StringBuffer("var ").append(name).append("=new RadioButtonMenuItem(\"").append(caption).append("\",").toString());
        if (checked) { buf.append("true,"); }
        else { buf.append("false,"); }
        buf.append(new StringBuffer("\"").append(radioGroupName).append("\",").toString());
        if ("".equals(action))
        { buf.append("null"); }
        else
        {  buf.append(new StringBuffer("\"").append(action).append("\"").toString()); }
        if (!"".equals(subMenu))
        { buf.append(new StringBuffer(",").append(subMenu).toString()); }
        buf.append(");\n");
    }

}
