/*
 * Resolves named XML configuration files, using the constants below as names, by asking the
 * factory for the XML finder. When the factory returns null, it builds a finder with an XML loader
 * instead.
 */
package org.zenlavo.fcl.configs;

import org.zenlavo.fcl.configs.finders.XMLConfigFinder;
import org.zenlavo.fcl.configs.loaders.XMLConfigLoader;
import org.zenlavo.fcl.xml.CMBRXMLDocument;

/**
 * 配置文件使用辅助类
 */
public class ConfigUtil {
	// 配置文件名称
	public final static String KEY_ACL_FUN = "acl-fun.xml";
	public final static String KEY_AOP_CONFIG="aop-config.xml";
	public final static String KEY_COM_CONFIG = "com-config.xml";
	public final static String KEY_DATASOURCE = "datasource.xml";
	public final static String KEY_ESB_CONFIG = "esb-config.xml";
	public final static String KEY_JSPEVENTLISTENERS = "jspeventlisteners.xml";
	public final static String KEY_SUBDATASET = "subdataset.xml";
	public final static String KEY_SYSTEM = "system.xml";

	/**
	 * Lowercases the key, so "System.XML" becomes "system.xml"; a null key is returned as null.
	 */
	public static String handeKey(String key){
		if(key!=null){
			return key.toLowerCase();
		}else{
			return key;
		}
	}

	public static CMBRXMLDocument getXMLConfig(String configName) {
		try {
			ConfigFinder finder = ConfigFinderFactory.getConfigFinder(XMLConfigFinder.class);
      
			// The fallback finder gets an XML loader and is used for this call only; nothing here
			// stores it.
			if (finder == null) {
        finder = new XMLConfigFinder();
        finder.setConfigLoader(new XMLConfigLoader());
      }
      // Any exception, including a failed cast of the finder's result, is printed, and the method
      // then returns null.
      return (CMBRXMLDocument) finder.find(configName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

}
