/*
 * Checks that each EventLog channel writes to its own file under SystemConfig.getLogPath. It also
 * checks that warning and exception logging stay enabled for loggers whose level is lower or
 * inherited. Every message carries a mark made from System.nanoTime, and count reads the whole
 * file and counts that mark, so lines left by earlier runs don't change the expected counts.
 */
package org.zenlavo.fcl.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.syscfg.SystemConfig;

public class EventLogTest {

	@BeforeClass
	public static void start() {
		TestHome.start();
	}

	/** 日志文件中某标记出现的次数 */
	static int count(String file, String mark) throws Exception {
		String text = new String(Files.readAllBytes(new File(SystemConfig.getLogPath() + file).toPath()), "UTF-8");
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
		// the number of matches; for example "xMyM" split on "M" gives 3 pieces, so 2 matches. The
		// mark is treated as a regex, which works here because the marks hold no regex
		// metacharacters.
		return text.split(mark, -1).length - 1;
	}

	@Test
	public void eventsGoToTheirOwnLogFiles() throws Exception {
		String mark = "t_sec_" + System.nanoTime();
		EventLog.runLog("运行 " + mark + "R");
		EventLog.warningLog(mark + "W");
		EventLog.exceptionLog(new IllegalStateException(mark + "E"));
		EventLog.debugLog(mark + "D");
		EventLog.sqlLog("select 1 " + mark + "S");
		EventLog.getStartupLog().log(mark + "U");
		EventLog.getEventLog("runlog", EventLog.RUN_LEVLE).log(mark + "r");

		assertEquals(1, count("Run-Log.log", "运行 " + mark + "R"));
		assertEquals(1, count("Warning-log.log", mark + "W"));
		assertEquals(1, count("Exception-log.log", "IllegalStateException: " + mark + "E"));
		assertEquals(1, count("Debug-log.log", mark + "D"));
		assertEquals(1, count("Sql-log.log", mark + "S"));
		assertEquals(1, count("Debug-log.log", mark + "S")); // SQL日志同时记入调试日志
		assertEquals(1, count("Run-Log.log", mark + "U"));
		assertEquals(1, count("Run-Log.log", mark + "r")); // 按名称取日志不区分大小写
		// Marks written to the run log must not also appear in the catch-all file.
		assertEquals(0, count("Others-log.log", mark + "R") + count("Others-log.log", mark + "r"));
		assertTrue(EventLog.getDebugLog().isLogEnabled() && EventLog.getWarningLog().isLogEnabled());
	}

	@Test
	public void warningsAreEnabledOnLogsOfLowerOrInheritedLevel() {
		// DEBUG 级别或未设级别(继承根日志的 INFO)的日志照样写入警告与异常
		org.apache.log4j.Logger.getLogger("t_sec_dbg").setLevel(org.apache.log4j.Level.DEBUG);
		// The DEBUG level set on this logger is below WARN, and a warning log is still expected to
		// be enabled on it.
		assertTrue(EventLog.getEventLog("t_sec_dbg", EventLog.WARNING_LEVEL).isLogEnabled());
		assertTrue(EventLog.getEventLog("t_sec_inh", EventLog.EXCEPTION_LEVEL).isLogEnabled());
	}
}
