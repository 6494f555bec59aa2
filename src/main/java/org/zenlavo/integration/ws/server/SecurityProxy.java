/*
 * Contract for checking whether a security context may call a service, configured from an XML
 * node.
 */
package org.zenlavo.integration.ws.server;

import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 安全代理接口实现
 *
 * @class SecurityProxy
 */
public interface SecurityProxy {
	public void parse(CMBRXMLNode sConfigNode);
	
	public boolean doCheck(String service,String securityContext);
}
