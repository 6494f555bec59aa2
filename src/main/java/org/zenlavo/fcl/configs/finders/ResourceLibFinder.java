/*
 * A finder whose keys are the base names of the .xml files in the resource path, skipping any name
 * that contains an underscore. getConfigFiles turns those keys into relative resources paths.
 * There is no config document, because getConfigFileName returns null.
 */
package org.zenlavo.fcl.configs.finders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.FileUtil;

public class ResourceLibFinder extends ConfigFinderSupport {
	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinderSupport#listKeyNames()
	 */
	protected String[] listKeyNames() {
		String path=SystemConfig.getResourcePath();
		String[] rets=FileUtil.getSubFileNames(path,new String[]{".xml"});
		if(rets!=null){
			int nCount=rets.length;
			List names=new ArrayList();
			for(int i=0;i<nCount;i++){
				String temp=rets[i];
				// Names with an underscore are skipped, and the rest are cut at the first dot. For
				// example, "menu.xml" becomes "menu" and "a.b.xml" becomes "a".
				if(temp.indexOf("_")==-1){
					temp=temp.substring(0,temp.indexOf("."));
					names.add(temp);
				}
			}
			return (String[]) names.toArray(new String[names.size()]);
		}
		return null;
	}
	public String[] getConfigFiles(){
		String[] keys=listKeyNames();
		int length=keys.length;
		for(int i=0;i<length;i++){
			// With a "/" separator, "menu" becomes "resources/menu.xml". The key array is
			// rewritten in place.
			keys[i]="resources"+File.separator+keys[i]+".xml";
		}
		return keys;
	}
	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinderSupport#getConfigFileName()
	 */
	protected String getConfigFileName() {
		return null;
	}
}
