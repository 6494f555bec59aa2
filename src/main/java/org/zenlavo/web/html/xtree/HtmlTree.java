/*
 * Root of a generated WebFX tree. It declares a WebFXTree with an optional check handler and
 * lazy-load flag, then writes the inherited attribute, add and child script. It ends with
 * document.write of the root variable.
 */
package org.zenlavo.web.html.xtree;

/**
 * 树的根结点（WebFXTree）。name即页面上的全局JavaScript变量名，
 * toString()在全部结点脚本之后输出document.write(name)。
 */
public class HtmlTree extends HtmlTreeNode {

    /** 勾选结点时调用的页面函数名，形如 fn(chk,node) */
    protected String onCheck="";

    /** false时子结点由客户端延迟装载 */
    protected boolean dataReady=true;

    public HtmlTree(String name,String caption)
    {
        super(name,caption);
    }

    public void setOnCheck(String onCheck)
    {
        this.onCheck=onCheck;
    }

    public void setDataReady(boolean dataReady)
    {
        this.dataReady=dataReady;
    }

    protected void generateSelfScript(StringBuffer buf)
    {
        // The caption goes between double quotes without escaping, so a quote inside it breaks the
        // script.
        buf.append(new StringBuffer("var ").append(name).append("=new WebFXTree(\"").append(caption).append("\");\n").toString());
        // An empty onCheck means no handler; otherwise the named page function is wrapped, so
        // onCheck=pick gives tree.onCheck=function(chk,node){return pick(chk,node);};
        if (!"".equals(onCheck))
        { buf.append(new StringBuffer(String.valueOf(name)).append(".onCheck=function(chk,node){return ").append(onCheck).append("(chk,node);};\n").toString()); }
        // The lazy-load flag is written only when false, leaving the client default otherwise.
        if (!dataReady)
        { buf.append(new StringBuffer(String.valueOf(name)).append(".dataReady=false;\n").toString()); }
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer(super.toString());
        // Appended after every child's add statement, so the whole tree is built before it is
        // written to the page.
        buf.append(new StringBuffer("document.write(").append(name).append(");\n").toString());
        return buf.toString();
    }

}
