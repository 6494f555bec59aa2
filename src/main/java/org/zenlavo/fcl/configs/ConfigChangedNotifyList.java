/*
 * Keeps configuration path prefixes paired with the finders that load from them, so that a changed
 * file can trigger a reload. registerSource stores the prefix in package-path form after
 * prepending the system config path. fireNotify resets and then re-inits every finder whose
 * decoded prefix starts the decoded changed path. A finder is only reached if it was registered
 * before the notify.
 */
package org.zenlavo.fcl.configs;

import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.FileUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.util.ValueList;

/**
 * 配置变动通知消息
 */
public class ConfigChangedNotifyList {
	private static ValueList notifies=new ValueList();
	public static void registerSource(String source,ConfigFinder finder){
		// Only registration prepends the config path, so the path given to fireNotify must already
		// be the full path to match.
		source=SystemConfig.getConfigPath()+source;
		source=FileUtil.filePathToPackagePath(source);
		notifies.add(source,finder);
	}
	public static synchronized void fireNotify(String source){
		int size=notifies.size();
		source=FileUtil.filePathToPackagePath(source);
		source=StringUtil.URLDecoding(source);
		for(int i=0;i<size;i++){
			String target=(String)notifies.getKey(i);
			target=StringUtil.URLDecoding(target);
			if( source.startsWith(target)){
				ConfigFinder finder=(ConfigFinder)notifies.get(i);
				// reset reloads the document and empties the cache before init fills it again.
				finder.reset();
				finder.init();

			}
		}
	}
}
