/*
 * Holds one DOM Document and its output encoding. create, loadFromFile and loadFromXML each
 * replace the document and reset the encoding. toXML and saveToFile serialize the document through
 * write, which prints its own XML declaration and then transforms each top-level node in turn.
 * When pretty output is on, write indents a cleaned copy so the stored tree is never modified.
 * getRoot and selectNodes wrap DOM elements in CMBRXMLNode bound to this handler.
 */
package org.zenlavo.fcl.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 缺省的XML 文档实现，基于 JAXP DOM 解析与 Transformer 输出.
 * 读文件时按文件声明的编码解析;输出时使用 setEncoding 设置的编码(缺省为读入文件声明的编码或 UTF-8).
 *
 */
public class DefaultXMLHandler implements CMBRXMLDocument {
	/**
	 * This separator is written after the XML declaration and between top-level nodes.
	 */
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	private Document document;
	/**
	 * The output encoding is reset by create and by every load, then applies to both the
	 * declaration text and the file writer.
	 */
	private String encoding = "UTF-8";
	private boolean isBeauty = false;

	public DefaultXMLHandler() {
	}

	/**
	 * 新建文档.
	 *
	 * @param rootName
	 *            根节点名称;为 "" 时不建根节点(等待 loadFromFile/loadFromXML).
	 * @throws XMLException
	 *             创建文档失败.
	 */
	public void create(String rootName) throws XMLException {
		try {
			document = newBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new XMLException(e);
		}
		// Strict error checking is turned off on new documents here and on loaded ones in
		// setDocument.
		document.setStrictErrorChecking(false);
		// The encoding goes back to UTF-8 so that the encoding of an earlier loaded file does not
		// carry over into a new document.
		encoding = "UTF-8";
		// With an empty name the document has no element, so getRoot returns null until something
		// is loaded.
		if (!"".equals(rootName)) {
			document.appendChild(document.createElement(rootName));
		}
	}

	private static DocumentBuilder newBuilder()
			throws ParserConfigurationException {
		// A new factory and builder are made on every call, so no parser state is shared between
		// loads.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 文档会被缓存并被多线程读取，不使用延迟展开的DOM
			factory.setFeature(
					"http://apache.org/xml/features/dom/defer-node-expansion",
					false);
		} catch (ParserConfigurationException e) {
			// 非 Xerces 解析器，忽略
		}
		// 不读取外部实体和外部DTD(文档仍可声明DOCTYPE)
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Unlike the deferred-expansion setting, an unsupported feature here raises
		// ParserConfigurationException out of newBuilder, and the load methods wrap it as
		// XMLException.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	private void setDocument(Document doc) {
		doc.setStrictErrorChecking(false);
		document = doc;
		// The encoding is taken from the document's declaration. For example, a file declaring GBK
		// is saved as GBK unless setEncoding is called, and a document without a declaration falls
		// back to UTF-8.
		encoding = doc.getXmlEncoding() != null ? doc.getXmlEncoding()
				: "UTF-8";
	}

	public void loadFromFile(String fileName) throws XMLException {
		try {
			setDocument(newBuilder().parse(new File(fileName)));
		} catch (Exception e) {
			throw new XMLException(new StringBuffer("读取XML文件失败：").append(
					fileName).toString(), e);
		}
	}

	public void loadFromXML(String xml) throws XMLException {
		try {
			// The characters are already decoded by the StringReader, yet a declared encoding is
			// still recorded by setDocument and later drives the output.
			setDocument(newBuilder().parse(
					new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			throw new XMLException("解析XML字符串失败！", e);
		}
	}

	/**
	 * The output uses the isBeauty setting, and the declaration still names the encoding even
	 * though the result is a string.
	 */
	public String toXML() throws XMLException {
		StringWriter out = new StringWriter();
		try {
			write(out, isBeauty);
		} catch (Exception e) {
			throw new XMLException("输出XML失败！", e);
		}
		return out.toString();
	}

	public void saveToFile(String fileName) throws XMLException {
		saveToFile(fileName, isBeauty);
	}

	/**
	 * An unsupported encoding fails when the writer is created and is reported as XMLException.
	 */
	public void saveToFile(String fileName, boolean isBeauty)
			throws XMLException {
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(fileName);
			Writer out = new OutputStreamWriter(stream, encoding);
			write(out, isBeauty);
			// Only the stream is closed in finally, so the writer has to be flushed first or its
			// buffered characters would be lost.
			out.flush();
		} catch (Exception e) {
			throw new XMLException(new StringBuffer("保存XML文件失败：").append(
					fileName).toString(), e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 输出文档:XML 声明由本类写出(使用设置的编码)，其后逐个输出文档的顶层节点.
	 */
	private void write(Writer out, boolean beauty) throws Exception {
		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		// The Transformer's own declaration is suppressed because the declaration is written by
		// hand below, using getVersion and the chosen encoding.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		if (beauty) {
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "2");
		}
		// The doctype node itself is skipped in the loop below, and its public and system
		// identifiers are passed to the Transformer as output properties instead.
		DocumentType docType = document.getDoctype();
		if (docType != null) {
			if (docType.getPublicId() != null)
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
						docType.getPublicId());
			if (docType.getSystemId() != null)
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
						docType.getSystemId());
		}

		out.write(new StringBuffer("<?xml version=\"").append(getVersion())
				.append("\" encoding=\"").append(encoding).append("\"?>")
				.toString());
		// A separator always follows the declaration, and it separates later nodes only in plain
		// mode. For example, plain output of a comment and a root gives declaration, separator,
		// comment, separator, root.
		boolean first = true;
		for (Node child = document.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.DOCUMENT_TYPE_NODE)
				continue;
			// 缩进输出时 Transformer 已在每个节点后换行
			if (first || !beauty)
				out.write(LINE_SEPARATOR);
			first = false;
			Node source = child;
			if (beauty) {
				// A deep clone is cleaned so that indented output does not strip whitespace from
				// the stored document.
				source = child.cloneNode(true);
				removeBlankText(source);
			}
			transformer.transform(new DOMSource(source), new StreamResult(out));
		}
	}

	/**
	 * 美化输出前去掉含子元素的节点中的空白文本(否则缩进会重复).
	 */
	private static void removeBlankText(Node node) {
		// Works bottom-up and removes whitespace-only text only from nodes that also contain
		// elements. For example, <a> <b/> </a> becomes <a><b/></a>, while <c>  </c> keeps its
		// spaces.
		boolean hasElement = false;
		for (Node child = node.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
				removeBlankText(child);
			}
		}
		if (hasElement) {
			Node child = node.getFirstChild();
			while (child != null) {
				// The next sibling is read before removal because a detached node no longer has
				// siblings.
				Node next = child.getNextSibling();
				if (child.getNodeType() == Node.TEXT_NODE
						&& child.getNodeValue().trim().length() == 0) {
					node.removeChild(child);
				}
				child = next;
			}
		}
	}

	public CMBRXMLNode getRoot() {
		Element root = document.getDocumentElement();
		if (root == null)
			return null;
		// A new wrapper is created on every call, and it is bound to this handler.
		return new CMBRXMLNode(this, root);
	}

	public CMBRXMLNode[] selectNodes(String expression) {
		try {
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
					.evaluate(expression, document, XPathConstants.NODESET);
			List found = new ArrayList();
			int len = nodes.getLength();
			for (int i = 0; i < len; i++) {
				Node node = nodes.item(i);
				// Only element matches are returned, so attribute or text results of the
				// expression are silently dropped.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					found.add(new CMBRXMLNode(this, (Element) node));
				}
			}
			return (CMBRXMLNode[]) found.toArray(new CMBRXMLNode[found.size()]);
		} catch (XPathExpressionException e) {
			// A bad expression surfaces as an unchecked IllegalArgumentException rather than
			// XMLException.
			throw new IllegalArgumentException(new StringBuffer(
					"XPath 表达式错误：").append(expression).toString(), e);
		}
	}

	public String getVersion() {
		String version = document.getXmlVersion();
		return version != null ? version : "1.0";
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * This setting affects toXML and the one-argument saveToFile.
	 */
	public void setOutputFormat(boolean isBeauty) {
		this.isBeauty = isBeauty;
	}
}
