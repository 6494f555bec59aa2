/*
 * Reads a named constant as the value of a direct child of the root in constants.xml. Returns null
 * when the file or that child is absent.
 */
package org.zenlavo.fcl.configs;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 常量值获取类
 */
public class ConstantUtil {
	public static String getConst(String name){
		CMBRXMLDocument cfg=ConfigUtil.getXMLConfig("constants.xml");
		if(cfg!=null){
			CMBRXMLNode node=cfg.getRoot().getChildNode(name);
			if(node!=null){
				return node.getNodeValue();
			}
		}
		return null;
	}
}
