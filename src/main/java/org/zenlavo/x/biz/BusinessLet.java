/*
 * Base for business handlers, where handle is an empty hook given a BizContext and XML parameters.
 * The helpers resolve a dot path such as "FormBean.name" from the document root to a node or its
 * value.
 */
package org.zenlavo.x.biz;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class BusinessLet {
	public void handle(BizContext context, CMBRXMLDocument params) throws Exception{
	}
	
	// Walks a dot-separated path of child names from the root.
	public CMBRXMLNode getNode(CMBRXMLDocument params,String path){
	    String[] names = path.split("\\.");
	    int len =names.length;
	    CMBRXMLNode retNode = params.getRoot();
	    for(int i=0;i<len;i++){
	    	retNode = retNode.getChildNode(names[i]);
	    	// Stops at the first missing name, so any unmatched segment makes the whole lookup
	    	// return null.
	    	if(retNode==null){
	    		break;
	    	}
	    }
	    return retNode;
	}
	
	public String getNodeValue(CMBRXMLDocument params,String path){
		CMBRXMLNode node = getNode(params,path);
		if(node!=null){
			return node.getNodeValue();
		}
		else{
			return null;
		}
	}
}
