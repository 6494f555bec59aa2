/*
 * Serializable holder for one numbering rule: an id, a prefix string and a postfix length, with
 * defaults of empty strings and zero.
 */
package org.zenlavo.fcl.util.xmlcode;

import java.io.Serializable;

public class CodeNode implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String prefix = "";
	private int postfixlength  = 0;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPostfixlength() {
		return postfixlength;
	}

	public void setPostfixlength(int postfixlength) {
		this.postfixlength = postfixlength;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

}
