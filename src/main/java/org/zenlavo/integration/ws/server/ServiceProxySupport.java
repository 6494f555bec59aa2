/*
 * Base for service proxies that keeps the properties handed to setProperties.
 */
package org.zenlavo.integration.ws.server;

import java.util.Properties;

public abstract class ServiceProxySupport implements ServiceProxy{
	protected Properties properties;

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
