/*
 * Buffers its body once and hands the rendered text to the nearest enclosing DataViewTag as a row
 * template.
 */
package org.zenlavo.web.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class DataRowTemplateTag extends BodyTagSupport{

    public DataRowTemplateTag() {
    }

    public int doStartTag()
        throws JspException
    {
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody()
        throws JspException
    {
        // The tag must sit inside a DataViewTag; otherwise dataView is null and the call below
        // fails.
        DataViewTag dataView = (DataViewTag)TagSupport.findAncestorWithClass(this, DataViewTag.class);
        BodyContent body = getBodyContent();
        dataView.addRowTemplate(body.getString());
        // Returning SKIP_BODY stops the body after one evaluation, so exactly one template is
        // added per tag.
        return SKIP_BODY;
    }

    public int doEndTag()
        throws JspException
    {
        return 0;
    }

}
