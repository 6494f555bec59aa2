/*
 * Declares one hook that turns a given node into an array of objects.
 */
package org.zenlavo.fcl.util;

public abstract interface XMLHashtablePutFilter {
	public abstract Object[] doFilter(Object node);
}
