/*
 * Contract for a filter run against a page request's PageWrapper.
 */
package org.zenlavo.web.util;

public interface PageFilter {
	/** 对页面请求进行过滤处理
	 * @return 返回false时不再执行后续的过滤器
	 */
	public boolean doFilter(PageWrapper pageWrapper);
}
