/*
 * Script area whose script object is an HtmlTree, so its toString wraps the whole tree script in
 * one script element.
 */
package org.zenlavo.web.html.xtree;

import org.zenlavo.web.html.ScriptArea;

/**
 * 输出一棵树的完整脚本块：&lt;script&gt; + 树脚本 + &lt;/script&gt;。
 */
public class TreeScriptArea extends ScriptArea {

    public TreeScriptArea(HtmlTree tree)
    {
        super(tree);
    }

}
