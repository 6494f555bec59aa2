/*
 * Checks that configuration values load from the test home's files. System parameters come through
 * SystemConfig, and global ones come through Parameters as single values, arrays and maps.
 * Constants come through ConstantUtil, and message strings through ResourceLib. TestHome.start
 * runs once before all tests so these lookups have files to read.
 */
package org.zenlavo.fcl.syscfg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.configs.ConstantUtil;
import org.zenlavo.fcl.parameter.Parameters;

public class ParametersTest {

	@BeforeClass
	public static void start() {
		TestHome.start();
	}

	@Test
	public void systemParametersComeFromSystemXml() {
		assertEquals("1.0", SystemConfig.getParameter("VERSION"));
		assertEquals("", SystemConfig.getParameter("localid"));
	}

	@Test
	public void globalParametersComeFromParametersXml() {
		assertEquals("20", Parameters.getParameter("pagesize"));
		assertArrayEquals(new String[] { "a", "b" }, Parameters.getParameters("multi"));
		assertEquals("v1", Parameters.getMapParameter("m").get("k1"));
	}

	@Test
	public void constantsAndResources() {
		assertEquals("1", ConstantUtil.getConst("yes"));
		// An unknown constant gives null, unlike ResourceLib below.
		assertEquals(null, ConstantUtil.getConst("missing"));
		ResourceLib lib = ResourceLib.getResourceLib("messages");
		assertEquals("欢迎", lib.getString("welcome"));
		assertArrayEquals(new String[] { "一", "二" }, lib.getStringArray("numbers"));
		assertArrayEquals(new String[] { "个" }, lib.getStringArray("units"));
		// An unknown resource key does not give null: the returned text contains the key somewhere
		// after its first character.
		assertTrue(lib.getString("missing").indexOf("missing") > 0);
	}
}
