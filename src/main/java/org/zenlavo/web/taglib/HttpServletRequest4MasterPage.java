/*
 * Presents a servlet request as if it had been made to another URL: the constructor splits that
 * URL into a path, returned by getRequestURI and getServletPath, and a query string whose
 * name=value pairs are stored locally. Parameter lookups consult the wrapped request only when
 * isPost is true, then fall back to the parsed pairs, and pass each value found through
 * StringUtil.deCoding. Attributes live in a private map that clear empties together with the
 * parameters.
 */
package org.zenlavo.web.taglib;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.zenlavo.fcl.util.StringUtil;

class HttpServletRequest4MasterPage extends HttpServletRequestWrapper {
	/**
	 * Maps each parameter name to a map from Integer position (0, 1, 2, ...) to value, in the
	 * order the pairs appear in the query string.
	 */
	private Map parameters = new HashMap();

	private Map attributes = new HashMap();

	/**
	 * When false, the wrapped request's parameters are ignored and only pairs parsed from the URL
	 * are seen.
	 */
	private boolean isPostMethod = true;

	private String uri = null;

	private String queryString;

	public HttpServletRequest4MasterPage(HttpServletRequest request,
			String curUrl, boolean isPost) {
		super(request);
		uri = curUrl;
		int p = curUrl.indexOf("?");
		if (p != -1) {
			queryString = curUrl.substring(p + 1, curUrl.length());
			uri = curUrl.substring(0, p);
			// With "/a.jsp?x=1&x=2", uri becomes "/a.jsp", queryString becomes "x=1&x=2", and x
			// maps to {0:"1", 1:"2"}.
			splitParams(curUrl, parameters);

		}
		this.isPostMethod = isPost;
	}

	public HttpServletRequest4MasterPage(HttpServletRequest request,
			String curUrl) {
		this(request, curUrl, true);
	}

	public String getQueryString() {
		return queryString;
	}

	public String getRequestURI() {
		return uri;
	}

	private void splitParams(String url, Map requestParams) {
		int nIndex = url.indexOf("?");
		if (nIndex == -1)
			return;
		String params = url.substring(nIndex + 1, url.length());
		String[] paramKeyPairs = params.split("&");
		int nSize = paramKeyPairs.length;
		for (int i = 0; i < nSize; i++) {
			String temp = paramKeyPairs[i];
			int index = temp.indexOf("=");
			// Skips pairs with no '=' or an empty name, such as "flag" or "=v"; "k=" is kept with
			// an empty value.
			if (index <= 0) {
				continue;
			}
			String key = temp.substring(0, index);
			String value = temp.substring(index + 1, temp.length());

			Map valueMap = (Map) requestParams.get(key);
			if (valueMap == null) {
				valueMap = new HashMap();
			}
			// Using the current size as the key yields consecutive indexes, which
			// getParameterValues and getParameter rely on to read values back in order.
			valueMap.put(new Integer(valueMap.size()), value);
			requestParams.put(key, valueMap);
		}
	}

	/*
	 * @see javax.servlet.http.HttpServletRequestWrapper#getParameterValues(java.lang.String)
	 */
	public String[] getParameterValues(String name) {
		String[] ret = null;
		Map mapRet = null;
		// A non-null result from the wrapped request wins, so URL values with the same name are
		// not merged in.
		if (isPostMethod) {
			ret = super.getParameterValues(name);
		}

		if (ret == null) {
			mapRet = (Map) parameters.get(name);
			if (mapRet != null) {
				int count = mapRet.size();
				ret = new String[count];
				for (int i = 0; i < count; i++) {
					ret[i] = (String) mapRet.get(new Integer(i));
				}
			}
		}
		if (ret != null) {
			int len = ret.length;
			for (int i = 0; i < len; i++) {
				ret[i] = StringUtil.deCoding(ret[i]);

			}
		} else {
			return ret;
		}
		return ret;
	}

	/*
	 * @see javax.servlet.http.HttpServletRequestWrapper#getParameterNames()
	 */
	public Enumeration getParameterNames() {
		Vector enums = new Vector();

		Enumeration item = null;
		Set set = null;
		if (isPostMethod) {
			// A name present in both sources appears twice, since duplicates are not removed.
			item = super.getParameterNames();
			while (item.hasMoreElements()) {
				enums.add(item.nextElement());
			}
		}
		set = parameters.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			enums.add(iter.next());
		}
		return enums.elements();
	}

	public Map getParameterMap() {
		Map params = new HashMap();
		Iterator iter = parameters.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			params.put(key, getParameterValues(key));
		}
		if (isPostMethod) {
			// Runs last, so for a shared name the wrapped request's values replace the decoded URL
			// values.
			params.putAll(super.getParameterMap());
		}
		return params;
	}

	public String getParameter(String name) {
		String value = null;
		if (isPostMethod) {
			value = super.getParameter(name);
		}
		if (value == null) {
			Map valueMap = (Map) parameters.get(name);
			if (valueMap != null) {
				value = (String) valueMap.get(new Integer(0));

			}
		}
		if (value != null) {
			value = StringUtil.deCoding(value);
		}
		return value;
	}

	/**
	 * Reset all attributes and parameters in this request
	 */
	public void clear() {
		attributes.clear();
		parameters.clear();
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public String getServletPath() {
		return uri;
	}
}
