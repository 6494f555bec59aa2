/*
 * A static registry of config finders keyed by ConfigUtil.handeKey of each finder's name. It is
 * backed by a Hashtable. A lookup by Class uses the class's full name, so it finds a finder only
 * if that finder is registered under its class name. Unregistered names return null.
 */
package org.zenlavo.fcl.configs;

import java.util.Hashtable;
import java.util.Map;

/**
 * 数据资源获取辅助类
 */
public class ConfigFinderFactory {
	private static final Map finders=new Hashtable();

	protected ConfigFinderFactory(){
	}
	
	public static ConfigFinder getConfigFinder(Class finderCls){
		String finderName=finderCls.getName();
		return getConfigFinder(finderName);
	}

	public static ConfigFinder getConfigFinder(String finderName){
		ConfigFinder finder=(ConfigFinder)
				finders.get(ConfigUtil.handeKey(finderName));
		return finder;
	}
	public static void registerConfigFinder(ConfigFinder finder){
		// Registering a second finder under the same handled name replaces the first.
		finders.put(ConfigUtil.handeKey(finder.getFinderName()),finder);
	}
	public static ConfigFinder[] listConfigFinders(){
		ConfigFinder[] arrayFinders=new ConfigFinder[finders.size()];
		return (ConfigFinder[])finders.values().toArray(arrayFinders);
	}
	
}
