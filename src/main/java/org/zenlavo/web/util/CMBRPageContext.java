/*
 * Wraps another PageContext and hands almost every call to it, so code given this object reads and
 * writes the wrapped page's attributes, writer, session, includes and EL state. Two calls differ.
 * forward first calls destroy on the owning PageEventListener, if one is set, and then delegates.
 * getResponse returns the response passed to the constructor instead of asking the wrapped
 * context. setPageEventListener can replace the listener after construction.
 */
package org.zenlavo.web.util;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

class CMBRPageContext extends PageContext {
	/**
	 * Target of every call except getResponse and setPageEventListener; if it is null, those
	 * delegated calls throw NullPointerException.
	 */
	protected PageContext pageContext;
	
	//当外部调用PageContext的forward方法离开当前JSP页面时，就调用事件监听器的destroy（）销毁
	private PageEventListener ownerListener;
	
	/**
	 * Kept apart from the wrapped context, so getResponse reports this response even when the
	 * wrapped context was initialized with a different one.
	 */
	protected ServletResponse response;
	
	/**
	 * Stores its arguments without checking them; a null listener is allowed and only turns off
	 * the destroy step in forward.
	 */
	public CMBRPageContext(PageContext aPageContext, ServletResponse aResponse,PageEventListener aOwnerListener){
		pageContext = aPageContext;
		setPageEventListener(aOwnerListener);
		response = aResponse;
	}
	
	/**
	 * Replaces the listener that forward will destroy; passing null disables that step.
	 */
	void setPageEventListener(PageEventListener aOwnerListener){
		ownerListener = aOwnerListener;
	}
	
	public Object getAttribute(String name,int scope){
		return pageContext.getAttribute(name,scope);
	}
	public void setAttribute(String name,Object value){
		pageContext.setAttribute(name,value);
	}
	public void include(String relativeUrl) 
	        throws ServletException,IOException{
		pageContext.include(relativeUrl);	
	}
	
	public Object getPage(){
		return pageContext.getPage();
	}
	public ServletRequest getRequest(){
		return pageContext.getRequest();
	}
	public Object getAttribute(String name){
		return pageContext.getAttribute(name);
	}
	public Enumeration getAttributeNamesInScope(int scope){
		return pageContext.getAttributeNamesInScope(scope);
	}
	
	public ExpressionEvaluator getExpressionEvaluator(){
		return pageContext.getExpressionEvaluator();
	}
	
	public void forward(String relativeUrl) 
	        throws ServletException, IOException{
		// destroy runs before the wrapped forward, so the listener is torn down even if the
		// forward then throws; the reference is not cleared afterwards, so a second forward calls
		// destroy again.
		if(ownerListener!=null) ownerListener.destroy();
		pageContext.forward(relativeUrl);
	}
	public Object findAttribute(String name){
		return pageContext.findAttribute(name);
	}
	public void setAttribute(String name, Object value, int scope){
		pageContext.setAttribute(name,value,scope);
	}
	public Exception getException(){
		return pageContext.getException();
	}
	public void initialize(Servlet servlet,
                       ServletRequest request,
                       ServletResponse response,
                       String errorPageURL,
                       boolean needsSession,
                       int bufferSize,
                       boolean autoFlush)
        throws IOException, IllegalStateException,
        IllegalArgumentException{
    	// The response given here goes only to the wrapped context and does not replace this
    	// wrapper's response field, so getResponse still returns the constructor's value.
    	pageContext.initialize(servlet,request,response,
    			errorPageURL,needsSession,bufferSize,autoFlush);
    }
    public HttpSession getSession(){
    	return pageContext.getSession();
    }
    public void release(){
    	// Only the wrapped context is released; the listener and response held by this wrapper
    	// stay referenced.
    	pageContext.release();
    }
    public void include(String relativeUrl, boolean flush)throws ServletException, IOException{
    	pageContext.include(relativeUrl,flush);
    }
    
    public void handlePageException(Exception e)throws ServletException, IOException{
    	pageContext.handlePageException(e);
    }
    public void removeAttribute(String name, int scope){
    	pageContext.removeAttribute(name,scope);
    }
    public void removeAttribute(String name){
    	pageContext.removeAttribute(name);
    }
    public ServletContext getServletContext(){
    	return pageContext.getServletContext();
    }
    
    public ServletConfig getServletConfig(){
    	return pageContext.getServletConfig();
    }
    public ServletResponse getResponse(){
    	return this.response;
    }
    
    public int getAttributesScope(String name){
    	return pageContext.getAttributesScope(name);
    }
    public void handlePageException(java.lang.Throwable t)
            throws javax.servlet.ServletException, java.io.IOException{
     	pageContext.handlePageException(t);
     }
     public JspWriter getOut(){
     	return pageContext.getOut();
     }
     public VariableResolver getVariableResolver(){
     	return pageContext.getVariableResolver();
     }
     public javax.el.ELContext getELContext(){
     	// The ELContext comes from the wrapped context, so EL evaluated through it does not see
     	// the response or listener held by this wrapper.
     	return pageContext.getELContext();
     }
}
