/*
 * Keeps a static registry of named cache instances and, inside each instance, a store of objects
 * keyed by name. Both the service names and the object keys are upper-cased on every write and
 * read, so "users" and "USERS" reach the same service and the same entry. getCacheService creates
 * an instance lazily on its first request, and later calls return that same instance.
 */
package org.zenlavo.fcl.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class CacheService {
	private CacheHashtable cacheHashtable = new CacheHashtable();

	private static Hashtable serviceList = new Hashtable();

	protected CacheService() {

	}

	/**
	 * 创建一个缓存服务器。
	 * 
	 * @param serverName
	 *            缓存服务的名字
	 * @return 创建好的缓存服务器。
	 */
	public static CacheService getCacheService(String serverName) {
		// A null serverName throws NullPointerException here, before any lookup is made.
		Object obj = serviceList.get(serverName.toUpperCase());
		if (obj != null) {
			return (CacheService) obj;
		}
		CacheService newService = new CacheService();
		serviceList.put(serverName.toUpperCase(), newService);
		return newService;
	}

	/**
	 * @return 当前所有的缓存服务器的名字
	 */
	public static String[] getCacheServiceNames() {
		// The array is sized from the registry's current size, and the loop fills it in the
		// Hashtable's key order.
		String[] names = new String[serviceList.size()];
		Enumeration elm = serviceList.keys();
		int i = 0;
		while (elm.hasMoreElements()) {
			Object obj = elm.nextElement();
			names[i] = obj.toString();
			i++;
		}
		return names;
	}

	/**
	 * 存入指定的对象信息
	 * 
	 * @param key
	 *            存名字
	 * @param value
	 *            对象
	 */
	public void cacheObject(String key, Object value) {
		// Because of upper-casing, cacheObject("a", x) overwrites whatever was stored under "A".
		cacheHashtable.put(key.toUpperCase(), value);
	}

	/**
	 * 通过key值取得对应的对象
	 * 
	 * @param key
	 *            名字
	 * @return 对应的对象
	 */
	public Object getCacheObject(String key) {
		return cacheHashtable.get(key.toUpperCase());
	}

	/**
	 * 清除所有的缓存信息
	 * 
	 */
	public void clearCaches() {
		cacheHashtable.clear();
	}

	public String[] getAllCacheKeys() {
		Enumeration item = cacheHashtable.keys();
		String[] rets = new String[cacheHashtable.size()];
		int i = 0;
		while (item.hasMoreElements()) {
			Object obj = item.nextElement();
			rets[i] = obj.toString();
			i++;
		}
		return rets;
	}
}
