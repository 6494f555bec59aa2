/*
 * Checks that cache entries expire by their own lifetime, that one CacheInvalidator run drops
 * expired entries from the listing while a live entry stays readable, and that a group removal
 * clears what is left.
 */
package org.zenlavo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.util.CacheUtil;

import com.opensymphony.oscache.base.NeedsRefreshException;

public class CacheTest {

	@Test
	public void entriesExpireAndAreSweptByTheInvalidator() throws Exception {
		TestHome.start();
		CacheUtil.put("short", "v1", 1, "g");
		CacheUtil.put("long", "v2", 600, "g");
		assertEquals("v1", CacheUtil.get("short"));
		assertEquals(2, CacheUtil.listCacheInfo().count());

		// Waits just past the one-second lifetime of "short", while "long" has 600 seconds and
		// stays fresh.
		Thread.sleep(1100);
		new CacheInvalidator().run();
		assertEquals(1, CacheUtil.listCacheInfo().count());
		try {
			CacheUtil.get("short");
			fail("expired entry returned");
		} catch (NeedsRefreshException e) {
		}
		assertEquals("v2", CacheUtil.get("long"));

		// Both entries went in under group "g" but removal is asked with "G", and the count must
		// still fall to zero.
		CacheUtil.removeInGroup("G");
		assertEquals(0, CacheUtil.listCacheInfo().count());
	}
}
