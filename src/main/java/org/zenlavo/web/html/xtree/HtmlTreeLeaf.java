/*
 * Leaf node declared as a WebFXTreeItem; the href and target given to the constructor are written
 * as its action and target lines by the shared attribute code.
 */
package org.zenlavo.web.html.xtree;

/**
 * 树的叶结点（WebFXTreeItem）。
 */
public class HtmlTreeLeaf extends HtmlTreeNode {

    public HtmlTreeLeaf(String name,String caption,String href,String target)
    {
        super(name,caption);
        this.href=href;
        this.target=target;
    }

    protected void generateSelfScript(StringBuffer buf)
    {
        buf.append(new StringBuffer("var ").append(name).append("=new WebFXTreeItem(\"").append(caption).append("\");\n").toString());
    }

}
