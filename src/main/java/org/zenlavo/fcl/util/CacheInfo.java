/*
 * Holds one cache entry's key, group, lifetime in seconds and start time as plain properties, with
 * no validation.
 */
package org.zenlavo.fcl.util;

import java.util.Calendar;

/**
 * 缓存对象的登记信息：名字、类型(组)、缓存时限(秒)及放入缓存的时间，供 CacheUtil 使用。
 */
public class CacheInfo {
	private String key;

	private String group;

	private int period;

	private Calendar startTime;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * 缓存时限（单位：秒）
	 */
	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * 放入缓存的时间
	 */
	public Calendar getStartTime() {
		return startTime;
	}

	/**
	 * The Calendar is stored as given, so later changes the caller makes to that object show here.
	 */
	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}
}
