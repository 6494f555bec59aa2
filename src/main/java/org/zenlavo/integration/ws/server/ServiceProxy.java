/*
 * Service implementation: receives input text and returns a ReturnVal.
 */
package org.zenlavo.integration.ws.server;

import java.util.Properties;

public interface ServiceProxy{
	
	public ReturnVal service(String info) throws Exception;
	
	public void setProperties(Properties properties);

}
