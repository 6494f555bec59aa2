/*
 * A finder whose keys are the values of the child nodes of the "list" node under the attributes
 * node given to setAttributes. The result is an empty array when either node is absent. find skips
 * localization and goes straight to the cache and then the loader. getConfigFiles strips the last
 * extension from each key.
 */
package org.zenlavo.fcl.configs.finders;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * XML配置文件发现器
 */
public class XMLConfigFinder extends ConfigFinderSupport {
	private CMBRXMLNode attrNode;

	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinderSupport#listKeyNames()
	 */
	protected String[] listKeyNames() {
		if(attrNode!=null){
			CMBRXMLNode list=attrNode.getChildNode("list");
			if(list!=null){
				int count=list.getChildNodesCount();
				String[] names=new String[count];
				for(int i=0;i<count;i++){
					names[i]=list.getChildNode(i).getNodeValue();
				}
				return names;
			}
		}
		return new String[]{};
	}


	public void setAttributes( Object attrs ){
		// Must be called before init, or listKeyNames returns no keys and nothing is cached.
		attrNode=(CMBRXMLNode)attrs;
	}
	public String[] getConfigFiles(){
		String[] keyNames=listKeyNames();
		int len=keyNames.length;
		String[] files=new String[len];
		for(int i=0;i<len;i++){
			String t=keyNames[i];
			int index=t.lastIndexOf(".");
			// Only the last extension is removed, so "a.b.xml" becomes "a.b". A name with no dot,
			// or whose only dot comes first, leaves its slot null.
			if(index>0){
				files[i]=t.substring(0,index);
			}
		}
		return files;
	}
	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinderSupport#getConfigFileName()
	 */
	protected String getConfigFileName() {
		return null;
	}

	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinder#find(java.lang.String)
	 */
	public Object find(String key) {
		// Skips the localized lookup done by ConfigFinderSupport.find.
		return this.getResourceByKey(key);
	}
}
