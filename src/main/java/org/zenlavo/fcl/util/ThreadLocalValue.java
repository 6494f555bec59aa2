/*
 * Stores named values in one HashMap per thread, so each ThreadLocalValue is only a key into the
 * current thread's map. Two instances with the same name share one slot on that thread.
 */
package org.zenlavo.fcl.util;

import java.util.HashMap;
import java.util.Map;

public class ThreadLocalValue {
	private static ThreadLocal threadLocal = new ThreadLocal();

	public static String LOGIN = "login";

	private String name;

	public ThreadLocalValue(String name) {
		this.name = name;
	}

	public ThreadLocalValue(String name, Object obj) {
		this(name);
		this.set(obj);
	}

	public void set(Object value) {
		Map map = (Map) threadLocal.get();
		if (map == null) {
			map = new HashMap();
		}
		map.put(name, value);
		// Setting the map back matters only on a thread's first put, when the map was just
		// created.
		threadLocal.set(map);
	}

	public Object get() {
		Map map = (Map) threadLocal.get();
		if (map != null)
			return map.get(name);
		return null;
	}

	public static ThreadLocalValue getLoginValue() {
		return new ThreadLocalValue(LOGIN);
	}
}
