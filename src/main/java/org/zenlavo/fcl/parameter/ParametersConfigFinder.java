/*
 * Loads parameters from the parsed parameters XML into Parameters. init clears Parameters after
 * super.init(), then walks each child of the root and registers it under its element name: as its
 * own value when it has no children, as one value per child when it has no map child, or as a
 * single Properties map built from the map child's entries, each keyed by its name attribute.
 */
package org.zenlavo.fcl.parameter;

import java.util.Map;
import java.util.Properties;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class ParametersConfigFinder extends ConfigFinderSupport {

	protected String getConfigFileName() {
		return "parameters.xml";
	}

	protected String[] listKeyNames() {
		return new String[]{};
	}

	public String[] getConfigFiles() {
		return new String[]{getConfigFileName(),"parameters"};
	}
	
	public void init(){
		super.init();
		Parameters.clearParameters();
		
		// The cast assumes configDocument is a CMBRXMLDocument; any other type throws
		// ClassCastException here.
		CMBRXMLDocument document = (CMBRXMLDocument)configDocument;
		CMBRXMLNode rootNode=document.getRoot();
		int count=rootNode.getChildNodesCount();
		for(int i=0;i<count;i++){
			CMBRXMLNode paramNode=rootNode.getChildNode(i);
			//check params
			int subCount=paramNode.getChildNodesCount();
			if(subCount==0){
				Parameters.addParameter(paramNode.getNodeName(),paramNode.getNodeValue());
			}else{
				//it is map ?
				CMBRXMLNode mapNode=paramNode.getChildNode("map");
				if(mapNode==null){
					// addParameter is called once per child under the same name, so three children
					// give three calls for one name.
					for(int j=0;j<subCount;j++){
						Parameters.addParameter(paramNode.getNodeName(),paramNode.getChildNode(j).getNodeValue());
					}
				}else{
					int size=mapNode.getChildNodesCount();
					// Properties is a Hashtable, so an entry with no name attribute or no value
					// throws NullPointerException in put, and a repeated name keeps the later
					// value.
					Map mapParams=new Properties();
					for(int j=0;j<size;j++){
						CMBRXMLNode paramMapNode=mapNode.getChildNode(j);
						String key=paramMapNode.getAttributeValue("name");
						String value=paramMapNode.getNodeValue();
						mapParams.put(key,value);
					}
					
					Parameters.addParameter(paramNode.getNodeName(),mapParams);
				}
			}
		}
	}
}
