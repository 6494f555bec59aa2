/*
 * Checks that ConfigUtil hands back the same parsed document while the file is unchanged, and that
 * after a ReloadMonitor run notices a newer modification time the next lookup returns a new
 * document.
 */
package org.zenlavo.web;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.xml.CMBRXMLDocument;

public class ConfigReloadTest {

	@Test
	public void cachedConfigIsReloadedWhenItsFileChanges() {
		TestHome.start();
		CMBRXMLDocument first = ConfigUtil.getXMLConfig("constants.xml");
		assertSame(first, ConfigUtil.getXMLConfig("constants.xml"));

		ReloadMonitor monitor = new ReloadMonitor(SystemConfig.getAppRootPath());
		File file = new File(SystemConfig.getConfigPath() + "constants.xml");
		// Moving the timestamp two seconds ahead gives the monitor a change to find without
		// editing the file's content.
		file.setLastModified(file.lastModified() + 2000);
		monitor.run();
		assertNotSame(first, ConfigUtil.getXMLConfig("constants.xml"));
	}
}
