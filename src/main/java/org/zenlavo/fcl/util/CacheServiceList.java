/*
 * Names of the cache services as string constants. As interface fields they are implicitly public,
 * static and final, and any implementing class inherits them.
 */
package org.zenlavo.fcl.util;

public interface CacheServiceList {
	public static final String SystemConfigService = "SystemConfig";

	public static final String DoFlowDefinesService = "DoFlow";

	public static final String BeanContextService = "BeanContext";

	public static final String ConnectionContext = "ConnectionContext";

	public static final String DBSchema = "DBSchema";

	public static final String Resources = "Resources";
	
	public static final String ExtraSQL = "ExtraSQL";	

}
