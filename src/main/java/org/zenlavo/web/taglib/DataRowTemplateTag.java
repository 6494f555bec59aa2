package org.zenlavo.web.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class DataRowTemplateTag extends BodyTagSupport{
	
	static Class dataViewClass;

    public DataRowTemplateTag() {
    }

    public int doStartTag()
        throws JspException
    {
        return 2;
    }

    public int doAfterBody()
        throws JspException
    {
        Class c = dataViewClass;
        if(c == null)
        {
            try
            {
                c = Class.forName("org.zenlavo.web.taglib.DataViewTag");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            dataViewClass = c;
        }
        DataViewTag dataView = (DataViewTag)TagSupport.findAncestorWithClass(this, c);
        BodyContent body = getBodyContent();
        dataView.addRowTemplate(body.getString());
        return 0;
    }

    public int doEndTag()
        throws JspException
    {
        return 0;
    }

}
