/*
 * Reads the web-service client configuration document and registers one WebServiceConfig per
 * usable <ws> element with WebServiceProxy. init clears the registry, reads the document that
 * super.init leaves in configDocument, and for each <ws> child collects its url, its name/value
 * properties and its method signatures before registering it. An entry with an empty name, no
 * <url> node or an empty url is skipped, so it is never registered. Because the registry is
 * cleared first, each run of init leaves only the services described by the current document.
 */
package org.zenlavo.integration.ws.client.finder;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.integration.ws.client.MethodConfig;
import org.zenlavo.integration.ws.client.WebServiceConfig;
import org.zenlavo.integration.ws.client.WebServiceProxy;

/**
 *
 * 配置文件格式：<wsconfig>
 * 					<ws name="">
 * 						<url></url>
 * 						<properties>
 * 							<string name=""></string>
 * 						</properties>
 * 						<methods>
 * 							<method name="">
 * 								<param name="" type="String"/>
 * 								<return type="String"/>
 * 							</method>
 * 						</methods>
 * 					</ws>
 * 				</wsconfig>
 */
public class WSConfigFinder extends ConfigFinderSupport{
	protected String getConfigFileName(){
		return "webservices.xml";
	}
	

	public void init() {
		super.init();
		// Clearing before parsing lets a repeated init replace the registered services instead of
		// adding duplicates.
		WebServiceProxy.clear();
		
		CMBRXMLDocument document = (CMBRXMLDocument)this.configDocument;
		// With no document the registry simply stays empty after the clear.
		if(document==null)return;
		
		CMBRXMLNode root = document.getRoot();
		
		CMBRXMLNode wsNode;
		int count = root.getChildNodesCount();
		for(int i=0;i<count;i++){
			wsNode = root.getChildNode(i);
			String wsName = wsNode.getAttributeValue("name");
			if("".equals(wsName))
				continue;
			
			CMBRXMLNode urlNode = wsNode.getChildNode("url");
			if(urlNode==null)
				continue;
			
			String url = urlNode.getNodeValue();
			if("".equals(url))
				continue;
			
			WebServiceConfig wsConfig = new WebServiceConfig();
			
			CMBRXMLNode propsNode = wsNode.getChildNode("properties");
			if(propsNode!=null){
				int props = propsNode.getChildNodesCount();
				for(int j=0;j<props;j++){
					CMBRXMLNode propNode = propsNode.getChildNode(j);
					wsConfig.addProperty(propNode.getAttributeValue("name"), propNode.getNodeValue());
				}
			}
			
			CMBRXMLNode methodsNode = wsNode.getChildNode("methods");
			
			wsConfig.setName(wsName);
			wsConfig.setUrl(url);
			
			if(methodsNode!=null){
				int msCount = methodsNode.getChildNodesCount();
				for(int j=0;j<msCount;j++){
					CMBRXMLNode methodNode = methodsNode.getChildNode(j);
					MethodConfig methodConfig = new MethodConfig();
					methodConfig.setName(methodNode.getAttributeValue("name"));
					
					int mCount = methodNode.getChildNodesCount();
					for(int k=0;k<mCount;k++){
						CMBRXMLNode item = methodNode.getChildNode(k);
						String nodeName = item.getNodeName();
						// Children are matched by name prefix, so any element whose name starts
						// with "param" adds a parameter and others are ignored; if several
						// "return" elements appear, the last one sets the return type.
						if(nodeName.startsWith("param")){
							String type = item.getAttributeValue("type");
				            String name = item.getAttributeValue("name");
				            methodConfig.addParameter(name, type);            
						}else if(nodeName.startsWith("return")){
							methodConfig.setReturnType(item.getAttributeValue("type"));
						}
					}
					wsConfig.addMethod(methodConfig);
				}
			}
			WebServiceProxy.addWebService(wsConfig);
		}
	}

	protected String[] listKeyNames() {
		return new String[0];
	}
	
	/**
	 * Returns the file name from getConfigFileName together with a second entry, "webservices".
	 */
	public String[] getConfigFiles(){
		return new String[]{this.getConfigFileName(),"webservices"};
	}
	

}
