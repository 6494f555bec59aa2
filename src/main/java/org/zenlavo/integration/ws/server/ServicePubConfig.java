/*
 * Publication settings for one served service, filled from its XML node by parse. parse reads the
 * name, description, scope and proxy class, then an optional security proxy and its config, an
 * optional log proxy and name/value properties. Problems are recorded through setErrorMessage,
 * which also sets the error flag, so callers check isError after parsing. An empty name stops
 * parsing at once; a missing <proxy> node skips the security, log and property sections.
 */
package org.zenlavo.integration.ws.server;

import java.util.Properties;

import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class ServicePubConfig {
	protected String name;
	protected Class proxy;
	protected String description="";
	protected SecurityProxy securityProxy;
	protected LogProxy logProxy;
	protected boolean error = false;
	protected String errorMessage = "";
	/**
	 * Default scope, replaced by whatever parse reads from the scope attribute.
	 */
	protected String scope="request";
	protected Properties properties = new Properties();
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class getProxy() {
		return proxy;
	}

	public void setProxy(Class proxy) {
		this.proxy = proxy;
	}

	public SecurityProxy getSecurityProxy() {
		return securityProxy;
	}

	public void setSecurityProxy(SecurityProxy securityProxy) {
		this.securityProxy = securityProxy;
	}

	/**
	 * The index is used only in the error message for a missing name, e.g. index 3 gives a message
	 * naming the 3rd service.
	 */
	public void parse(int index,CMBRXMLNode config){
		name = config.getAttributeValue("name");
		if("".equals(name)){
			this.setErrorMessage(new StringBuffer("第 "
					).append(index
					).append(" 个服务名称未定义！").toString());
			return;
		}
		
		setDescription(config.getAttributeValue("desc"));
		setScope(config.getAttributeValue("scope"));
		
		CMBRXMLNode proxyNode = config.getChildNode("proxy");
		if(proxyNode!=null){
			String clz = proxyNode.getNodeValue();
			// A class that cannot be loaded records an error but parsing continues with the
			// remaining sections.
			proxy = ReflectSupport.forClassName(clz);
			if(proxy==null){
				this.setErrorMessage(new StringBuffer("服务 ").append(name
						).append(" 代理类非法！").toString());
			}
			
			CMBRXMLNode securityProxyNode = config.getChildNode("security-proxy");
			if(securityProxyNode!=null){
				// When the configured class yields no instance, DefaultSecurityProxy is used
				// instead; its parse accepts a missing security-config node.
				SecurityProxy sProxy = (SecurityProxy)ReflectSupport.newObject(securityProxyNode.getNodeValue());
				if(sProxy==null){
					sProxy = new DefaultSecurityProxy();
				}
				
				CMBRXMLNode scNode = config.getChildNode("security-config");
				sProxy.parse(scNode);
				securityProxy = sProxy;
			}
			
			CMBRXMLNode logProxyNode = config.getChildNode("log-proxy");
			if(null != logProxyNode){
				String proxyClassName = logProxyNode.getNodeValue();
				logProxy = (LogProxy)ReflectSupport.newObject(proxyClassName);
			}
			
			CMBRXMLNode propsNode = config.getChildNode("properties");
			if(propsNode!=null){
				int count = propsNode.getChildNodesCount();
				for(int i=0;i<count;i++){
					CMBRXMLNode propNode = propsNode.getChildNode(i);
					properties.setProperty(propNode.getAttributeValue("name"), propNode.getNodeValue());
				}
			}
		}else{
			this.setErrorMessage(new StringBuffer("服务 ").append(name
					).append(" 服务代理未设置！").toString());
		}
	}

	public boolean isError() {
		return error;
	}

	public void setError() {
		this.error = true;
	}
	
	public Properties getProperties(){
		// The returned object uses the stored properties as defaults: lookups read through, but
		// changes to it do not alter the stored set, and keySet or size do not count the defaults.
		return new Properties(properties);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Any message also marks the configuration as failed, so a later message overwrites an earlier
	 * one while the flag stays set.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		this.setError();
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
