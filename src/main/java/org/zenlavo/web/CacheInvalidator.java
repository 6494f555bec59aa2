/*
 * Timer task that invalidates the cache through CacheUtil each time it runs.
 */
package org.zenlavo.web;

import java.util.TimerTask;

import org.zenlavo.fcl.util.CacheUtil;

class CacheInvalidator extends TimerTask {
	public void run() {
		CacheUtil.invalidate();
	}
}
