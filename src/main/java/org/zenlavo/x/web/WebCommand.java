/*
 * Packs the form bean into a "bizdata" XML document with result, FormBean and datasets children.
 * It runs the biz proxy named by the listener's "bizproxy" parameter through BizExecutor and
 * returns the text of the reply's result node. beforeExecute and afterExcute are empty hooks for
 * subclasses to adjust the request or inspect the reply.
 */
package org.zenlavo.x.web;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.util.PageEventListenerSupport;
import org.zenlavo.x.biz.BizExecutor;

public class WebCommand extends PageEventListenerSupport {

    public String doAction() throws Exception{
        CMBRXMLDocument params = XMLDocumentBuilder.buildDocument("bizdata");
        CMBRXMLNode retNode = params.getRoot().createChildNode("result");
        CMBRXMLNode formBeanNode = params.getRoot().createChildNode("FormBean");
        params.getRoot().createChildNode("datasets");
        formBean.fillNode(formBeanNode);
        beforeExecute(params);
        CMBRXMLDocument ret = execute(params);
	    afterExcute(ret);
	    // The reply must contain a result child, otherwise getNodeValue is called on null.
	    retNode = ret.getRoot().getChildNode("result");
	    return retNode.getNodeValue();
    }
    
    protected void beforeExecute(CMBRXMLDocument params) throws Exception{
    	;
    }
    
    protected void afterExcute(CMBRXMLDocument ret) throws Exception{
    	;
    }
    
	protected CMBRXMLDocument execute(CMBRXMLDocument params) throws Exception{
       String bizProxyName = listenerCfg.getParamValue("bizproxy");
       return BizExecutor.execute(bizProxyName, params);
	}
}
