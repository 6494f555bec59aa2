/*
 * A HashMap whose put and putAll store entries only while EventLog's debug log is disabled. While
 * it is enabled, writes are dropped.
 */
package org.zenlavo.fcl.util;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.fcl.security.EventLog;

public class RTHashMap extends HashMap {
	public void putAll(Map map) {
		EventLog debugLog = EventLog.getDebugLog();
		if (!debugLog.isLogEnabled()) {
			super.putAll(map);
		}
	}

	public Object put(Object key, Object value) {
		EventLog debugLog = EventLog.getDebugLog();
		if (!debugLog.isLogEnabled()) {
			return super.put(key, value);
		} else {
			// A dropped write returns null, which looks the same as inserting a new key.
			return null;
		}

	}
}
