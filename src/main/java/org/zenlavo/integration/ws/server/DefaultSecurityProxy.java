/*
 * Allow-list security check: parse stores each <list> child's text as a key, with its ip attribute
 * as the value, and doCheck passes only when the security context equals one of those keys.
 */
package org.zenlavo.integration.ws.server;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.fcl.xml.CMBRXMLNode;

public class DefaultSecurityProxy implements SecurityProxy{
	protected Map mapSecurity = new HashMap();
	
	public void parse(CMBRXMLNode sConfigNode){
		if(sConfigNode!=null){
			CMBRXMLNode lst = sConfigNode.getChildNode("list");
			if(lst!=null){
				int count = lst.getChildNodesCount();
				for(int i=0;i<count;i++){
					CMBRXMLNode item = lst.getChildNode(i);
					mapSecurity.put(item.getNodeValue(), item.getAttributeValue("ip"));
				}
			}
		}
	}
	
	/**
	 * Neither the service argument nor the stored ip values affect the result.
	 */
	public boolean doCheck(String service,String securityContext){
		return mapSecurity.containsKey(securityContext);
	}
	
}
