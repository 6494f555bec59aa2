/*
 * A callback contract whose handle method receives a CMBRXMLDocument for the implementor to act
 * on.
 */
package org.zenlavo.fcl.configs;

import org.zenlavo.fcl.xml.CMBRXMLDocument;

/**
 * 文档更新时间监听者接口
 */
public interface XmlDocUpdatedEventListener {
	public void handle(CMBRXMLDocument configDocument);
	
}
