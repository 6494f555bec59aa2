/*
 * Codes for the file type to check, "0" meaning all types, and the path of the check-formula file,
 * built from the configured config directory.
 */
package org.zenlavo.fcl.codecheck;

import org.zenlavo.fcl.syscfg.SystemConfig;

public final class CodeCheckConst {
	public static String webroot = "";

	public static final String ALLFILETYPE = "0";
	public static final String JAVAFILETYPE = "1";
	public static final String XMLFILETYPE = "2";
	public static final String JSPFILETYPE = "3";
	public static final String OTHERFILETYPE = "4";

	public static final String FORMULAXMLPath = SystemConfig.getConfigPath() + "formula.xml";
}
