/*
 * Checks that TestHome starts the platform with the configs folder and project name of the test
 * setup, and that after PlatForm.stop a config document can still be loaded again.
 */
package org.zenlavo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.syscfg.SystemConfig;

public class PlatFormTest {

	@Test
	public void startsFromTestPropertiesAndStops() {
		TestHome.start();
		// The configs path is absolute and ends in a separator, so a file name can be appended
		// directly, as other tests do with constants.xml.
		assertEquals(new File("src/main/webapp/WEB-INF/cmbr-home/configs").getAbsolutePath() + File.separator,
				SystemConfig.getConfigPath());
		assertEquals("zenlavo", SystemConfig.getParameter("projectname"));

		PlatForm.stop();
		assertTrue(PlatForm.isStopped());
		// 缓存已清除，配置仍可重新装载
		assertNotNull(ConfigUtil.getXMLConfig("system.xml").getRoot().getChildNode("runtime"));
	}
}
