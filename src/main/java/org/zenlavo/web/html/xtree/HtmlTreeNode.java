/*
 * Base class that renders a tree node and its subtree as JavaScript statements. toString writes
 * the subclass's variable declaration, one assignment for each non-empty attribute, an add call on
 * the parent's variable, and then each child's output in insertion order. A parent is therefore
 * always declared before any child refers to it. Node names become JavaScript variable names, so
 * each must be unique on the page.
 */
package org.zenlavo.web.html.xtree;

import java.util.ArrayList;
import java.util.List;

/**
 * WebFX xtree（WebFXTree / WebFXTreeItem）树结点的脚本生成基类。
 * toString()输出本结点的变量定义、属性、加入父结点的语句以及全部子结点的脚本，
 * 不含&lt;script&gt;标记。结点属性：action、target、icon、openIcon、tag、tag2、checked。
 */
public abstract class HtmlTreeNode {

    protected String name;
    protected String caption="";

    /**
     * An empty string means unset; each attribute is written only when it is not empty, and its
     * value is quoted without escaping.
     */
    protected String href="";
    protected String target="";
    protected String icon="";
    protected String openIcon="";
    protected String tag="";
    protected String tag2="";

    /** 是否设置过选中状态（多选模式） */
    protected boolean checkable=false;
    protected boolean checked=false;

    /**
     * Null for a node never passed to addChild; such a node writes no add statement.
     */
    protected HtmlTreeNode parent=null;

    protected List children=new ArrayList();

    protected HtmlTreeNode(String name,String caption)
    {
        this.name=name;
        this.caption=caption;
    }

    public String getName()
    {
        return name;
    }

    public void addChild(HtmlTreeNode child)
    {
        // toString uses the parent link to write parent.add(child).
        child.parent=this;
        children.add(child);
    }

    public void setHerf(String href)
    {
        this.href=href;
    }

    public void setTarget(String target)
    {
        this.target=target;
    }

    public void setIcon(String icon)
    {
        this.icon=icon;
    }

    public void setOpenIcon(String openIcon)
    {
        this.openIcon=openIcon;
    }

    public void setTag(String tag)
    {
        this.tag=tag;
    }

    public void setTag2(String tag2)
    {
        this.tag2=tag2;
    }

    public void setChecked(boolean checked)
    {
        // Once this is called, the checked line is always written, even for false; a node that
        // never had it set writes no checked line.
        this.checkable=true;
        this.checked=checked;
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();

        // The declaration comes first because the attribute and add lines refer to the variable it
        // creates.
        generateSelfScript(buf);

        handleCommonAttributes(buf);

        if (parent!=null)
        { buf.append(new StringBuffer(String.valueOf(parent.getName())).append(".add(").append(name).append(");\n").toString()); }

        int size=children.size();
        for (int i=0;i<size;i++)
        {
            // Each child renders its own subtree, so the output is a depth-first walk with each
            // parent before its children.
            buf.append(children.get(i));
        }
        return buf.toString();
    }

    protected void handleCommonAttributes(StringBuffer buf)
    {
        // href is written as the WebFX action property.
        if (!"".equals(href)) { buf.append(new StringBuffer(String.valueOf(name)).append(".action=\"").append(href).append("\";\n").toString()); }
        if (!"".equals(target)) { buf.append(new StringBuffer(String.valueOf(name)).append(".target=\"").append(target).append("\";\n").toString()); }
        if (!"".equals(icon)) { buf.append(new StringBuffer(String.valueOf(name)).append(".icon=\"").append(icon).append("\";\n").toString()); }
        if (!"".equals(openIcon)) { buf.append(new StringBuffer(String.valueOf(name)).append(".openIcon=\"").append(openIcon).append("\";\n").toString()); }
        if (!"".equals(tag)) { buf.append(new StringBuffer(String.valueOf(name)).append(".tag=\"").append(tag).append("\";\n").toString()); }
        if (!"".equals(tag2)) { buf.append(new StringBuffer(String.valueOf(name)).append(".tag2=\"").append(tag2).append("\";\n").toString()); }
        if (checkable) { buf.append(new StringBuffer(String.valueOf(name)).append(".checked=").append(checked).append(";\n").toString()); }
    }

    /** 生成本结点的变量定义脚本 */
    protected abstract void generateSelfScript(StringBuffer buf);

}
