/*
 * Caches objects in an OSCache GeneralCacheAdministrator and keeps a parallel cacheInfos map of
 * CacheInfo records holding the key, period in seconds, start time and group, under the same key.
 * put writes to both stores. get reads the period from the record and passes it to getFromCache as
 * the refresh period, and it drops both entries when that period has run out. removeInGroup and
 * invalidate loop over a copy of cacheInfos so they can remove entries while iterating.
 */
package org.zenlavo.fcl.util;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class CacheUtil {

	private static final GeneralCacheAdministrator cacheAdmin = new GeneralCacheAdministrator(
			new Properties());

	protected static Map cacheInfos = new Hashtable();

	public static VOList listCacheInfo() {
		Iterator item = cacheInfos.keySet().iterator();

		VOList lst = new VOList();
		Calendar calNow = Calendar.getInstance();
		while (item.hasNext()) {
			String key = (String) item.next();
			CacheInfo cacheInfo = (CacheInfo) cacheInfos.get(key);
			CommonVO vo = new CommonVO();
			vo.setString("KEY", cacheInfo.getKey());
			vo.setString("PERIOD", String.valueOf(cacheInfo.getPeriod()));
			Calendar dt = cacheInfo.getStartTime();
			// For a 60 s period started 45,000 ms ago, the result is 60000 - 45000 = 15000 ms,
			// reported as 15. At 70,000 ms it goes negative and is clamped to 0.
			long leftTimes = cacheInfo.getPeriod() * 1000
					- (calNow.getTimeInMillis() - dt.getTimeInMillis());
			leftTimes = (leftTimes > 0) ? leftTimes / 1000 : 0;
			vo.setString("LEFTTIMES", String.valueOf(leftTimes));
			vo.setString("GROUP", cacheInfo.getGroup() + "");
			vo.setString("STARTTIME", DateTimeUtil.getFullTime(dt));
			lst.add(vo);
		}
		return lst;
	}

	/**
	 * 删除某一指定的缓存中的对象。
	 * 
	 * @param key
	 *            缓存中对象的名字
	 */
	public static void remove(String key) {
		cacheAdmin.removeEntry(key);
		cacheInfos.remove(key);
	}

	/**
	 * 删除某一类的缓存中对象
	 * 
	 * @param group
	 *            缓存对象的类型
	 */
	public static void removeInGroup(String group) {
		// Iterating the copy prevents a ConcurrentModificationException when entries are removed
		// from cacheInfos inside the loop.
		Map tempCacheInfos = new HashMap(cacheInfos);
		Iterator item = tempCacheInfos.keySet().iterator();
		while (item.hasNext()) {
			String key = (String) item.next();
			CacheInfo cacheInfo = (CacheInfo) tempCacheInfos.get(key);
			// Groups are compared case-insensitively, so a call with "Menu" also removes entries
			// stored with group "MENU".
			if (cacheInfo != null && cacheInfo.getGroup().equalsIgnoreCase(group)) {
				cacheAdmin.removeEntry(cacheInfo.getKey());
				cacheInfos.remove(cacheInfo.getKey());
			}
		}
	}

	/**
	 * 销毁所有的缓存对象
	 */
	public static void destory() {
		cacheInfos.clear();
		cacheAdmin.destroy();
	}

	/**
	 * 写入缓存对象
	 * 
	 * @param key
	 *            被缓存对象的名字
	 * @param obj
	 *            被缓存的对象
	 * @param nPeriods
	 *            缓存对象的时限（单位：秒）
	 * @param group
	 *            缓存对象的类型
	 */
	public static void put(String key, Object obj, int nPeriods,
			String group) {
		CacheInfo cacheInfo = new CacheInfo();
		cacheInfo.setPeriod(nPeriods);
		cacheInfo.setStartTime(Calendar.getInstance());
		cacheInfo.setKey(key);
		cacheInfo.setGroup(group);

		cacheAdmin.putInCache(key, obj);
		cacheInfos.put(key, cacheInfo);
	}

	/**
	 * 更新某一被缓存对象的缓存时限。
	 * 
	 * @param key
	 *            缓存对象的名字
	 * @param nPeriods
	 *            缓存对象的时限（单位：秒）
	 */
	public static void updatePeriods(String key, int nPeriods) {

		// Only the record changes, not its start time. Because get reads the period on every call,
		// the new limit counts from the original put, so shortening it can expire an entry at
		// once.
		if (cacheInfos.containsKey(key)) {
			CacheInfo cacheInfo = (CacheInfo) cacheInfos.get(key);
			cacheInfo.setPeriod(nPeriods);
			cacheInfos.put(key, cacheInfo);
		}
	}
	
	/**
	 * 取得缓存对象
	 * 
	 * @param key
	 *            被缓存对象的名字
	 * @return 被缓存的对象
	 * 
	 */
	public static Object get(String key) throws NeedsRefreshException {
		CacheInfo cacheInfo = (CacheInfo) cacheInfos.get(key);
		// A key with no record is treated as expired, even if the administrator still holds an
		// object for it.
		if (cacheInfo == null) {
			throw new NeedsRefreshException("");
		}
		try {
			return cacheAdmin.getFromCache(key, cacheInfo.getPeriod());
		} catch (NeedsRefreshException nrE) {
			// Both stores are cleared, so the next get for this key fails at the record check
			// above.
			cacheAdmin.removeEntry(key);
			cacheInfos.remove(key);
			throw nrE;
		}
	}

	/**
	 * 刷新缓存（将过期的缓存对象删除）
	 */
	public static void invalidate() {
		EventLog.debugLog("[缓存刷新]----开始......");
		Map tempCacheInfos = new HashMap(cacheInfos);
		Iterator item = tempCacheInfos.keySet().iterator();
		while (item.hasNext()) {
			String key = (String) item.next();
			CacheInfo cacheInfo = (CacheInfo) tempCacheInfos.get(key);
			if (cacheInfo != null) {
				try {
					cacheAdmin.getFromCache(key, cacheInfo.getPeriod());
				} catch (NeedsRefreshException nrE) {
					cacheAdmin.removeEntry(key);
					cacheInfos.remove(key);
				}
			}
		}
		EventLog.debugLog("[缓存刷新]----结束......");
		// Records when the last sweep finished, as a formatted time string.
		SystemConfig.LatestCacheInvalidateTime = DateTimeUtil.getFullTime();
	}

}
