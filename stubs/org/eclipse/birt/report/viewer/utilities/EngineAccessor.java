/*
 * Stand-in for the BIRT 1.x web viewer class org.eclipse.birt.report.viewer.utilities.EngineAccessor.
 * This is NOT BIRT's code: no served BIRT has this class, so zenlavo ships this small replacement.
 * What it does: holds, for the whole web application, the report engine configuration, the report
 * engine (created on first use) and the directory rendered images are written to. The engine classes
 * themselves come from the BIRT runtime on the classpath.
 */
package org.eclipse.birt.report.viewer.utilities;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.ReportEngine;

public class EngineAccessor {
	/** directory the HTML output's images are written to */
	public static String ImageDirectory = null;

	/** engine configuration shared by the web application */
	public static EngineConfig config = new EngineConfig();

	/** the report engine, null until created */
	public static ReportEngine Engine = null;
}
