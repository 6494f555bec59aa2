/*
 * Builds one script element from three optional parts in a fixed order: the added functions, then
 * the script object's text, then the raw script strings. Each part's toString output is written
 * unescaped.
 */
package org.zenlavo.web.html;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面脚本区：输出一段完整的&lt;script language="javascript"&gt;...&lt;/script&gt;，
 * 依次为加入的函数、脚本对象（菜单、树等）生成的脚本、直接加入的脚本。
 */
public class ScriptArea {

    /**
     * Any object whose toString is script text; null means there is no object section.
     */
    protected Object scriptObject=null;

    protected List functions=new ArrayList();
    protected List scripts=new ArrayList();

    public ScriptArea()
    {
    }

    /**
     * @param scriptObject toString()即为其脚本的对象，如HtmlMainMenu、HtmlTree
     */
    public ScriptArea(Object scriptObject)
    {
        this.scriptObject=scriptObject;
    }

    public void addFunction(JSScriptFunction function)
    {
        functions.add(function);
    }

    public void addScript(String script)
    {
        scripts.add(script);
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        buf.append("<script language=\"javascript\">\n");

        int size=functions.size();
        for (int i=0;i<size;i++)
        {
            // Functions end with their own newline, so none is added after them.
            buf.append(functions.get(i));
        }

        if (scriptObject!=null)
        {
            buf.append(scriptObject);
            buf.append("\n");
        }

        size=scripts.size();
        for (int i=0;i<size;i++)
        {
            // Each raw script is followed by a newline, so scripts that lack one still stay on
            // separate lines.
            buf.append(scripts.get(i));
            buf.append("\n");
        }

        buf.append("</script>\n");
        return buf.toString();
    }

}
