/*
 * Generates client-side script for a menu item and, recursively, its children. toString emits each
 * child's script and adds the child to a Menu variable named after this item plus _submenus, then
 * writes this item's constructor through generateSelfScript and its property lines through
 * handleCommonAttributes. Subclasses override only generateSelfScript, so child handling and
 * common properties are shared.
 */
package org.zenlavo.web.html.menu;

import java.util.ArrayList;
import java.util.List;

public class HtmlMenuItem {

    protected String caption="NewMenuItem";

    /**
     * Used as the script variable name, so it has to be a valid identifier and distinct from the
     * other items in the same generated script.
     */
    protected String name;
    protected String mnemonic="";
    protected String shortcut="";
    /**
     * The target line is written for every item, so items get _blank unless setTarget changes it.
     */
    protected String target="_blank";
    protected String iconSrc="";
    protected String action="";
    protected String tooltip="";

    protected boolean disabled=false;
    protected boolean visible=true;

    protected List items=new ArrayList();

    public HtmlMenuItem(String name,String caption)
    {
        this.caption=caption;
        this.name=name;
    }

    public void addMenuItem(HtmlMenuItem item)
    {
        items.add(item);
    }

    public void setMnemonic(String c)
    {
        mnemonic=c;
    }

    public void setTarget(String target)
    {
        this.target=target;
    }

    public void setShortCut(String shortcut)
    {
        this.shortcut=shortcut;
    }

    public void setAction(String action)
    {
        this.action=action;
    }

    public void setIconSrc(String src)
    {
        this.iconSrc=src;
    }

    public void setDisabled(boolean bDisabled)
    {
        this.disabled=bDisabled;
    }

    public void setVisible(boolean bVisiable)
    {
        this.visible=bVisiable;
    }

    public String getName()
    {
        return this.name;
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        String subMenu="";

        int size=items.size();
        // The submenu variable is declared only when children exist; otherwise subMenu stays empty
        // and the constructor gets no submenu argument.
        if (size>0)
        {
            subMenu=new StringBuffer(String.valueOf(name)).append("_submenus").toString();
            buf.append(new StringBuffer("var ").append(subMenu).append("=new Menu();\n").toString());

            for (int i=0;i<size;i++)
            {
                HtmlMenuItem item=(HtmlMenuItem) items.get(i);
                // Each child's script, including its own subtree, is written before the add call,
                // so its variable is defined first.
                buf.append(item);
                buf.append(new StringBuffer(String.valueOf(subMenu)).append(".add(").append(item.getName()).append(");\n").toString());
            }
        }

        // The constructor has to come before handleCommonAttributes, because those lines set
        // properties on the variable it declares.
        generateSelfScript(buf,subMenu);

        handleCommonAttributes(buf);

        return buf.toString();
    }

    protected void handleCommonAttributes(StringBuffer buf)
    {
        // Mnemonic, disabled, hidden and tooltip lines are conditional, while the target line is
        // always written.
        if (!"".equals(mnemonic)) { buf.append(new StringBuffer(String.valueOf(name)).append(".mnemonic=\"").append(mnemonic).append("\";\n").toString()); }
        buf.append(new StringBuffer(String.valueOf(name)).append(".target=\"").append(target).append("\";\n").toString());
        if (disabled) { buf.append(new StringBuffer(String.valueOf(name)).append(".disable=true;\n").toString()); }
        if (!visible) { buf.append(new StringBuffer(String.valueOf(name)).append(".visible=false;\n").toString()); }
        if (!"".equals(tooltip)) { buf.append(new StringBuffer(String.valueOf(name)).append(".tooltip=\"").append(tooltip).append("\";\n").toString()); }
    }


    protected void generateSelfScript(StringBuffer buf,String subMenu)
    {
        buf.append(new StringBuffer("var ").append(name).append("=new MenuItem(\"").append(caption).append("\",").toString());
        // Example: name x, caption Open, with no action, icon or children, gives var x=new
        // MenuItem("Open",null,null);
        if ("".equals(action))
        { buf.append("null"); }
        else
        {  buf.append(new StringBuffer("\"").append(action).append("\"").toString()); }
        if (!"".equals(iconSrc)) { buf.append(new StringBuffer(",\"").append(iconSrc).append("\"").toString()); }
        else { buf.append(",null"); }
        if (!"".equals(subMenu)) { buf.append(new StringBuffer(",").append(subMenu).toString()); }
        buf.append(");\n");
    }

}
