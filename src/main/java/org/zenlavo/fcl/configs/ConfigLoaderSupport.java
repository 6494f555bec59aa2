/*
 * Holds the XML document that subclass loaders read from. setConfigDocument casts the argument to
 * CMBRXMLDocument and ignores null, so the earlier document is kept.
 */
package org.zenlavo.fcl.configs;

import org.zenlavo.fcl.xml.CMBRXMLDocument;

/**
 * 配置装在接口支持类
 */
public abstract class ConfigLoaderSupport implements ConfigLoader {
	protected CMBRXMLDocument document;
	/**
	 * @see org.zenlavo.fcl.configs.ConfigLoader#setConfigDocument(java.lang.Object)
	 */
	public void setConfigDocument(Object doc) {
		if(doc!=null){
			this.document=(CMBRXMLDocument)doc;
		}
	}

}
