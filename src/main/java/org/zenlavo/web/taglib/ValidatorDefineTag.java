/*
 * Collects validation rule attributes from a JSP tag and, at the end tag, writes them as a
 * validator element into the XML document of the enclosing PageConfigTag. The element goes under
 * validators/<method>, where an empty method means "default". The validators and action nodes are
 * created only when they are absent, so tags with the same method share one action node while each
 * tag adds its own validator child.
 */
package org.zenlavo.web.taglib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class ValidatorDefineTag extends TagSupport {
	/**
	 * Keys are the XML attribute names, which for some setters differ from the property name, such
	 * as max-contain and case-insensitive. Only attributes whose setters were called appear here.
	 */
	public Map attrs = new HashMap();

	public ValidatorDefineTag() {
		super();
	}

	private String method = "";

	// 客户端校验脚本所检查的表单名（动作结点的form属性）
	private String form = "";

	public String getMethod() {
		if ("".equals(method))
			return "default";
		return method;
	}

	public void setTarget(String t) {
		setAttribute("target", t);
	}

	public void setMessage(String msg) {
		setAttribute("message", msg);
	}

	public void setMin(String min) {
		setAttribute("min", min);
	}

	public void setMax(String max) {
		setAttribute("max", max);
	}

	public void setType(String type) {
		setAttribute("type", type);
	}

	public void setInteger(String intStr) {
		setAttribute("integer", intStr);
	}

	public void setFloat(String flt) {
		setAttribute("float", flt);
	}

	public void setMaxcontain(String mc) {
		setAttribute("max-contain", mc);
	}

	public void setMincontain(String minC) {
		setAttribute("min-contain", minC);
	}

	public void setRegex(String reg) {
		setAttribute("regex", reg);
	}

	public void setCaseinsensitive(String caseInsen) {
		setAttribute("case-insensitive", caseInsen);
	}

	public void setCount(String c) {
		setAttribute("count", c);
	}

	public void setSource(String s) {
		setAttribute("source", s);
	}

	public void setClassname(String clsName) {
		setAttribute("classname", clsName);
	}

	private void setAttribute(String attr, String value) {
		attrs.put(attr, value);
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public int doEndTag() throws JspException {
		// The enclosing tag must be a PageConfigTag; when there is no parent, nothing is recorded.
		PageConfigTag parent = (PageConfigTag) getParent();

		if (parent != null) {
			CMBRXMLDocument document = parent.document;
			CMBRXMLNode validators = document.getRoot()
					.getChildNode("validators");
			if (validators == null) {
				validators = document.getRoot().createChildNode("validators");
			}
			CMBRXMLNode actionNode = validators.getChildNode(getMethod());
			if (actionNode == null) {
				actionNode = validators.createChildNode(getMethod());
			}
			// A later tag with a non-empty form overwrites the form attribute on the shared action
			// node.
			if (!"".equals(form)) {
				actionNode.setAttribute("form", form);
			}
			CMBRXMLNode validator = actionNode.createChildNode("validator");
			Iterator key = attrs.keySet().iterator();
			while (key.hasNext()) {
				Object attr = key.next();
				String value = (String) attrs.get(attr);
				// A failure while setting any attribute ends the tag with a JspException that
				// carries the cause.
				try {
					validator.setAttribute(attr.toString(), value);
				} catch (Exception e) {
					throw new JspException(e);
				}
			}

			return EVAL_PAGE;
		}
		return EVAL_PAGE;
	}
}
