/*
 * Wraps a servlet response so that sending a redirect first destroys the page event listener, then
 * encodes the URL and marks the wrapped page's request to skip body output, and finally delegates
 * the redirect.
 */
package org.zenlavo.web.util;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 *
 * 重定向前销毁页面事件监听器，并标记请求跳过页面输出
 *
 */
class CMBRHttpServletResponse extends HttpServletResponseWrapper
{
    
    protected PageEventListener ownerListener;
    protected PageWrapper pageWrapper; //保存着当前操作的request
    
	public CMBRHttpServletResponse(HttpServletResponse response, PageEventListener listener, PageWrapper pageWrapper) {
		super(response);
        setPageEventListener(listener);
        this.pageWrapper = pageWrapper;
	}
    
    void setPageEventListener(PageEventListener pageListener) {
        this.ownerListener = pageListener;
    }
    
    public void sendRedirect(String location) throws IOException {
        String url = location;
        // A null listener is allowed; the redirect then goes ahead with nothing destroyed.
        if(ownerListener != null){
            ownerListener.destroy();
        }
        // Standard servlet encoding may add the session ID to the URL when cookies are not in use.
        url = super.encodeRedirectURL(url);
        //标记请求跳过页面输出
        RequestUtil.setSkipBody(pageWrapper.request);
        super.sendRedirect(url);
    }
}
