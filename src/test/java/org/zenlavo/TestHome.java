/*
 * Starts the platform once per JVM and fails the test unless SystemConfig.state is 1, showing
 * startException as the failure message.
 */
package org.zenlavo;

import static org.junit.Assert.assertEquals;

import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.web.PlatForm;

/**
 * 测试共用：从工作目录的 test.properties 启动平台（每个JVM只启动一次）。
 */
public class TestHome {
	public static void start() {
		if (!PlatForm.isStarted())
			PlatForm.start();
		assertEquals(SystemConfig.startException, 1, SystemConfig.state);
	}
}
