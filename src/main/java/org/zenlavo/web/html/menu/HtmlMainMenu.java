/*
 * Generates script that creates a MenuBar named after this object, adds one MenuButton per
 * registered item, then calls write on the bar. Each item's own script is emitted before its
 * button, so the variables it declares already exist when the button refers to them.
 */
package org.zenlavo.web.html.menu;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.fcl.util.ValueList;

public class HtmlMainMenu {

    protected String name="mainMenu";

    protected ValueList items=new ValueList();
    protected List mnemonics=new ArrayList();

    public HtmlMainMenu(String name)
    {
        this.name=name;
    }
    /**
     * Captions and mnemonics live in two parallel lists read by the same index, so entries have to
     * be added through this method to stay aligned.
     */
    public void addMenuButton(String caption,HtmlMenuItem item,String mnemonic)
    {
        items.add(caption,item);
        mnemonics.add(mnemonic);
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();

        int size=items.size();

        buf.append(new StringBuffer("var ").append(name).append("=new MenuBar();\n").toString());

        for (int i=0;i<size;i++)
        {
            HtmlMenuItem item=(HtmlMenuItem) items.get(i);

            String btnCaption=items.getKey(i);

            String btnMnemonic=(String) mnemonics.get(i);
            // A null mnemonic is treated as empty, which leaves out the mnemonic line.
            if (btnMnemonic==null) { btnMnemonic=""; }

            // Buttons are numbered by position, e.g. mainMenu_menubutton_0, so names differ within
            // one bar.
            String btnName=new StringBuffer(String.valueOf(name)).append("_menubutton_").append(i).toString();

            buf.append(items.get(i));

            // Refers to the item's name plus _submenus, a variable HtmlMenuItem declares only when
            // that item has children.
            buf.append(new StringBuffer("var ").append(btnName).append("=new MenuButton(\"").append(btnCaption).append("\",").append(item.getName()).append("_submenus").append(");\n").toString());
            if (!"".equals(btnMnemonic))
            { buf.append(new StringBuffer(String.valueOf(btnName)).append(".mnemonic=\"").append(btnMnemonic).append("\";\n").toString()); }
            buf.append(new StringBuffer(String.valueOf(name)).append(".add(").append(btnName).append(");\n").toString());
        }
        buf.append(new StringBuffer(String.valueOf(name)).append(".write();").toString());
        return buf.toString();
    }

}
