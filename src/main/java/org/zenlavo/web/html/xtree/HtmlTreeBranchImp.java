/*
 * Branch node declared as a WebFXTreeItem; the inherited toString writes the children added
 * through addChild after its own add statement.
 */
package org.zenlavo.web.html.xtree;

/**
 * 树的枝结点（WebFXTreeItem，可含子结点）。
 */
public class HtmlTreeBranchImp extends HtmlTreeNode {

    public HtmlTreeBranchImp(String name,String caption)
    {
        super(name,caption);
    }

    protected void generateSelfScript(StringBuffer buf)
    {
        buf.append(new StringBuffer("var ").append(name).append("=new WebFXTreeItem(\"").append(caption).append("\");\n").toString());
    }

}
