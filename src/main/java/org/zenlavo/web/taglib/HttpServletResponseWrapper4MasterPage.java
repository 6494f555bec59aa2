/*
 * A response wrapper that collects all writer and output-stream output into the shared content
 * buffer instead of the wrapped response. It turns sendRedirect into a RedirectRuntimeException
 * carrying the location.
 */
package org.zenlavo.web.taglib;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.zenlavo.fcl.exceptions.RedirectRuntimeException;

class HttpServletResponseWrapper4MasterPage extends HttpServletResponseWrapper {
    public StringBuffer content;

    public HttpServletResponseWrapper4MasterPage(HttpServletResponse response) {
        super(response);
        this.content = new StringBuffer();
    }

    /**
     * Each call returns a new writer, but all of them append to the same buffer.
     */
    public PrintWriter getWriter() throws IOException {
        return new PrintWriter4MasterPage(this.content);
    }

    public ServletOutputStream getOutputStream() throws IOException {
        return new ServletOutputStream4MasterPage(this.content);
    }

    public void sendRedirect(String location) throws IOException {
        throw new RedirectRuntimeException(location);
    }
}
