/*
 * Holds the outcome of a service call and converts it to and from an XML response document. parse
 * reads the IfResult, IfWarning, IfError, IfErrorStack and IfResultInfo children of the root into
 * the matching fields. toXML writes the same five elements under an IfResponse root. The result
 * code starts as "0" and the text fields as empty strings, so a fresh object describes a result
 * with no warning, error or data.
 */
package org.zenlavo.integration.ws.server;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.fcl.xml.XMLException;

/**
 * 返回信息对象
 *
 * @class ReturnVal
 */
public class ReturnVal {
	/**
	 * 返回值
	 */
	protected String retval = "0";
	/**
	 * Payload text; carried as CDATA by toXML.
	 */
	protected String resultInfo = "";
	protected String errorInfo = "";
	protected String warnInfo = "";
	protected String errorStack = "";
	
	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getWarnInfo() {
		return warnInfo;
	}

	public void setWarnInfo(String warnInfo) {
		this.warnInfo = warnInfo;
	}

	public String getRetval() {
		return retval;
	}

	public void setRetval(String retval) {
		this.retval = retval;
	}
	
	public String getErrorStack() {
		return errorStack;
	}

	public void setErrorStack(String errorStack) {
		this.errorStack = errorStack;
	}

	/**
	 * Each element is optional: when one is missing, the matching field keeps its current value,
	 * so parsing into a fresh object leaves the defaults in place.
	 */
	public void parse(String xml) throws XMLException{
		CMBRXMLDocument document = XMLDocumentBuilder.buildDocument();
		document.loadFromXML(xml);
		
		CMBRXMLNode retNode = document.getRoot().getChildNode("IfResult");
		if(retNode!=null){
			this.setRetval(retNode.getNodeValue());
		}
		
		CMBRXMLNode warnNode = document.getRoot().getChildNode("IfWarning");
		if(warnNode!=null){
			this.setWarnInfo(warnNode.getNodeValue());
		}
		
		CMBRXMLNode errorNode = document.getRoot().getChildNode("IfError");
		if(errorNode!=null){
			this.setErrorInfo(errorNode.getNodeValue());
		}
		
		CMBRXMLNode errorStackNode = document.getRoot().getChildNode("IfErrorStack");
		if(errorStackNode!=null){
			this.errorStack = errorStackNode.getNodeValue();
		}
		
		CMBRXMLNode retDataNode = document.getRoot().getChildNode("IfResultInfo");
		if(retDataNode!=null){
			this.setResultInfo(retDataNode.getNodeValue());
		}
	}
	
	/**
	 * The result code is written as plain text while warning, error, stack and result data go into
	 * CDATA sections, and the document declares GB2312 encoding.
	 */
	public String toXML(){
    	CMBRXMLDocument document = XMLDocumentBuilder.buildDocument("IfResponse");
    	document.setEncoding("GB2312");
    	
    	CMBRXMLNode retNode = document.getRoot().createChildNode("IfResult");
    	retNode.setText(this.getRetval());
    	
    	CMBRXMLNode warnNode = document.getRoot().createChildNode("IfWarning");
    	warnNode.setCDATAText(this.getWarnInfo());
    	
    	CMBRXMLNode errorNode = document.getRoot().createChildNode("IfError");
    	errorNode.setCDATAText(this.getErrorInfo());
    	
    	CMBRXMLNode errorStackNode = document.getRoot().createChildNode("IfErrorStack");
    	errorStackNode.setCDATAText(this.getErrorStack());
    	
    	CMBRXMLNode retDataNode = document.getRoot().createChildNode("IfResultInfo");
    	retDataNode.setCDATAText(this.getResultInfo());
    	
    	// If serializing fails, the exception's text is returned in place of XML, so callers
    	// always receive a string.
    	try{
    		return document.toXML();
    	}catch(Exception e){
    		return StringUtil.throwableToString(e);
    	}
	}
}
