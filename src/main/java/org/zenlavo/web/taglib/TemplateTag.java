/*
 * Base for body tags that write strings to the page's output.
 */
package org.zenlavo.web.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class TemplateTag extends BodyTagSupport {

    /**
     * write fetches its writer from this field on every call, so it must be set first.
     */
    protected PageContext pCxt;

    public void write(String string) throws JspTagException {
        try {
            JspWriter out = pCxt.getOut();
            out.write (string);
        } catch (IOException e) {
            // Only the IOException's message is kept; its stack trace is dropped.
            throw new JspTagException(
                "Writer Exception: "+ e.getMessage());
        }
    }
    
    public void write(StringBuffer buffer) throws JspTagException {
		write(buffer.toString());
    }
}
