/*
 * Checked exception for failures while parsing, reading or writing XML; its constructors only pass
 * the message and cause to Exception.
 */
package org.zenlavo.fcl.xml;

/**
 * XML 文档处理异常(解析、读取、输出XML 时发生).
 *
 */
public class XMLException extends Exception {

	public XMLException(String message) {
		super(message);
	}

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLException(Throwable cause) {
		super(cause);
	}
}
