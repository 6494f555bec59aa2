/*
 * Collects script text for one JavaScript function with no parameters and renders the full
 * definition in toString.
 */
package org.zenlavo.web.html;

/**
 * 一个无参数的JavaScript函数：function name(){ body }
 */
public class JSScriptFunction {

    protected String name;

    protected StringBuffer body=new StringBuffer();

    public JSScriptFunction(String name)
    {
        this.name=name;
    }

    public void addBody(String script)
    {
        body.append(script);
    }

    public String toString()
    {
        StringBuffer buf=new StringBuffer();
        buf.append(new StringBuffer("function ").append(name).append("(){\n").toString());
        buf.append(body);
        // A newline is added only when the body is non-empty and does not already end with one, so
        // the closing brace always starts its own line; an empty body gives just the header line
        // and the brace.
        if (body.length()>0 && body.charAt(body.length()-1)!='\n') { buf.append("\n"); }
        buf.append("}\n");
        return buf.toString();
    }

}
