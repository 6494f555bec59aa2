/*
 * Loads the web service publishing configuration and rebuilds the publisher's registry from it.
 * init clears all registered service proxies, then walks each child of the config document's root.
 * It parses each child into a ServicePubConfig and registers it, or prints the entry's error
 * message to standard error when parsing fails.
 */
package org.zenlavo.integration.ws.server.finder;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.integration.ws.server.ServicePubConfig;
import org.zenlavo.integration.ws.server.WebServicePublisher;

/**
 * ServicePublisherFinder
 * 
 */
public class ServicePublisherFinder extends ConfigFinderSupport
{
	/**
	 * 服务发布配置文件名
	 */
	public static final String WEBSERVICES_PUB_XML = "webservices-pub.xml";

	/**
	 * override method
	 * 
	 * @return super doc
	 */
	protected String getConfigFileName()
	{
		return WEBSERVICES_PUB_XML;
	}

	/**
	 * override method
	 * 
	 * @return super doc
	 */
	protected String[] listKeyNames()
	{
		return new String[0];
	}

	/**
	 * override methods
	 * 
	 * @return super doc
	 */
	public String[] getConfigFiles()
	{
		return new String[] { getConfigFileName(), "webservices-pub" };
	}

	/**
	 * override methods
	 */
	public void init()
	{
		super.init();
		// Clearing first means a repeated init replaces earlier registrations instead of adding to
		// them.
		WebServicePublisher.unRegiesterAll();
		CMBRXMLDocument document = (CMBRXMLDocument) getConfigDocument();
		CMBRXMLNode root = document.getRoot();
		int count = root.getChildNodesCount();
		for (int i = 0; i < count; i++) {
			CMBRXMLNode node = root.getChildNode(i);
			ServicePubConfig config = new ServicePubConfig();
			config.parse(i, node);
			if (!config.isError()) {
				WebServicePublisher.registerServiceProxy(config);
			}
			else {
				// A faulty entry is only reported and skipped, and the loop goes on with the
				// remaining children.
				System.err.println("\t" + config.getErrorMessage());
			}
		}
	}
}
