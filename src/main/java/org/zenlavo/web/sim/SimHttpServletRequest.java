/*
 * Request object for running code outside a servlet container. It keeps an attribute table and a
 * character encoding that can be set, and answers every other call with fixed values. Network
 * details report localhost, port 80 and the configured server IP; the locale and servlet context
 * come from SystemConfig. Calls that would need a real request return null, -1, false or empty
 * collections. Async processing, session id changes and login throw instead.
 */
package org.zenlavo.web.sim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * 模拟的HttpServletRequest，供脱离Web容器运行平台时使用（PlatForm.getRequest()）。
 * 只保存请求属性与字符编码；没有参数、请求头、Cookie和Session，其余方法返回空值或缺省值。
 */
public class SimHttpServletRequest implements HttpServletRequest {

	/**
	 * Hashtable rejects null keys and values, which is why setAttribute turns a null value into
	 * removal; a null name throws NullPointerException.
	 */
	private Hashtable attributes = new Hashtable();

	/**
	 * Starts from the system encoding.
	 */
	private String characterEncoding = SystemConfig.Encoding;

	public SimHttpServletRequest() {
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Enumeration getAttributeNames() {
		return attributes.keys();
	}

	public void setAttribute(String name, Object value) {
		// Setting a null value removes the attribute, as the servlet rule requires.
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
		// Any name is stored without a check, so UnsupportedEncodingException is never thrown
		// here.
		this.characterEncoding = env;
	}

	public int getContentLength() {
		// -1 is the servlet value for an unknown length; there is no body.
		return -1;
	}

	public long getContentLengthLong() {
		return -1;
	}

	public String getContentType() {
		return null;
	}

	public ServletInputStream getInputStream() throws IOException {
		// There is no body, so the stream and the reader are both null and callers must check
		// before reading.
		return null;
	}

	public BufferedReader getReader() throws IOException {
		return null;
	}

	public String getParameter(String name) {
		return null;
	}

	public Enumeration getParameterNames() {
		// Empty enumerations instead of null, so loops over parameter or header names simply run
		// zero times.
		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	public String[] getParameterValues(String name) {
		// Returns null for every name, the same as a missing parameter.
		return null;
	}

	public Map getParameterMap() {
		return Collections.EMPTY_MAP;
	}

	public String getProtocol() {
		return "HTTP/1.1";
	}

	public String getScheme() {
		return "http";
	}

	public String getServerName() {
		return "localhost";
	}

	public int getServerPort() {
		return 80;
	}

	public String getRemoteAddr() {
		// Remote and local addresses both report the configured server IP, while the host names
		// report localhost.
		return SystemConfig.ServerIp;
	}

	public String getRemoteHost() {
		return "localhost";
	}

	public int getRemotePort() {
		return 0;
	}

	public String getLocalName() {
		return "localhost";
	}

	public String getLocalAddr() {
		return SystemConfig.ServerIp;
	}

	public int getLocalPort() {
		return 80;
	}

	public Locale getLocale() {
		// The locale comes from the system config, and getLocales wraps that single value.
		return SystemConfig.getTargetLocale();
	}

	public Enumeration getLocales() {
		return Collections.enumeration(Collections.singletonList(getLocale()));
	}

	public boolean isSecure() {
		return false;
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		return null;
	}

	public String getRealPath(String path) {
		return null;
	}

	public ServletContext getServletContext() {
		return SystemConfig.servletContext;
	}

	public AsyncContext startAsync() throws IllegalStateException {
		// Async processing is not available: both forms of startAsync and getAsyncContext throw
		// IllegalStateException, and isAsyncSupported reports false.
		throw new IllegalStateException("simulated request");
	}

	public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse)
			throws IllegalStateException {
		throw new IllegalStateException("simulated request");
	}

	public boolean isAsyncStarted() {
		return false;
	}

	public boolean isAsyncSupported() {
		return false;
	}

	public AsyncContext getAsyncContext() {
		throw new IllegalStateException("simulated request");
	}

	public DispatcherType getDispatcherType() {
		return DispatcherType.REQUEST;
	}

	public String getAuthType() {
		return null;
	}

	public Cookie[] getCookies() {
		// Null, which is what the servlet API returns when there are no cookies.
		return null;
	}

	public long getDateHeader(String name) {
		return -1;
	}

	public String getHeader(String name) {
		return null;
	}

	public Enumeration getHeaders(String name) {
		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	public Enumeration getHeaderNames() {
		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	public int getIntHeader(String name) {
		return -1;
	}

	public String getMethod() {
		// Reports a GET with an empty context path, servlet path and URI, and no query string.
		return "GET";
	}

	public String getPathInfo() {
		return null;
	}

	public String getPathTranslated() {
		return null;
	}

	public String getContextPath() {
		return "";
	}

	public String getQueryString() {
		return null;
	}

	public String getRemoteUser() {
		return null;
	}

	public boolean isUserInRole(String role) {
		return false;
	}

	public Principal getUserPrincipal() {
		return null;
	}

	public String getRequestedSessionId() {
		return null;
	}

	public String getRequestURI() {
		return "";
	}

	public StringBuffer getRequestURL() {
		// A new buffer on every call, so a caller can append to it without affecting later calls.
		return new StringBuffer("http://localhost");
	}

	public String getServletPath() {
		return "";
	}

	public HttpSession getSession(boolean create) {
		// No session ever exists, even when create is true, so callers always get null.
		return null;
	}

	public HttpSession getSession() {
		return null;
	}

	public String changeSessionId() {
		// Throws because there is no session whose id could change.
		throw new IllegalStateException("no session");
	}

	public boolean isRequestedSessionIdValid() {
		return false;
	}

	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	public boolean authenticate(HttpServletResponse response) {
		return false;
	}

	public void login(String username, String password) throws ServletException {
		// Container login is not available: login throws ServletException, authenticate returns
		// false and logout does nothing.
		throw new ServletException("simulated request: no container login");
	}

	public void logout() {
	}

	public Collection getParts() {
		return Collections.EMPTY_LIST;
	}

	public Part getPart(String name) {
		return null;
	}

	public HttpUpgradeHandler upgrade(Class handlerClass) {
		// No protocol upgrade is done; null is returned for any handler class.
		return null;
	}
}
