/*
 * Records one forward target in the XML document of the parent PageConfigTag, under forwards, then
 * a node named by method, then a node named by subject, with the to URI as CDATA. The tag must be
 * nested directly in a PageConfigTag because getParent is cast to that type.
 */
package org.zenlavo.web.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class ForwardDefineTag extends TagSupport {

	private String method = "";

	private String subject = "";

	private String toUri = "";

	public String getMethod() {
		// An empty method maps to "default".
		if ("".equals(method)) {
			return "default";
		}
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getToUri() {
		return toUri;
	}

	/**
	 * Named setTo, so the tag attribute is "to".
	 */
	public void setTo(String toUri) {
		this.toUri = toUri;
	}

	public int doEndTag() throws JspException {
		PageConfigTag pageConfigTag = (PageConfigTag) this.getParent();

		if (pageConfigTag != null) {

			CMBRXMLDocument xmlDoc = pageConfigTag.document;

			CMBRXMLNode forwardsNode = xmlDoc.getRoot().getChildNode(
					"forwards");
			if (forwardsNode == null) {
				forwardsNode = xmlDoc.getRoot().createChildNode("forwards");
			}

			// Method nodes are reused, but a subject node is always created anew, so repeating a
			// subject adds another node.
			CMBRXMLNode forwardNode = forwardsNode.getChildNode(this.getMethod());
			if (forwardNode == null) {
				forwardNode = forwardsNode.createChildNode(this.getMethod());
			}

			CMBRXMLNode node = forwardNode.createChildNode(this.getSubject());
			node.setCDATAText(this.toUri);
		}

		return EVAL_PAGE;
	}
}
