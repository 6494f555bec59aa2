/*
 * Checks that a document whose DOCTYPE names a DTD file that doesn't exist still loads, and that
 * its elements are read as usual.
 */
package org.zenlavo.fcl.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** DefaultXMLHandler 解析 */
public class DefaultXMLHandlerTest {

	@Test
	public void documentDeclaringAnExternalDtdIsReadWithoutIt() throws Exception {
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		doc.loadFromXML("<?xml version=\"1.0\"?><!DOCTYPE workflow SYSTEM \"no-such-workflow.dtd\"><workflow><step>a</step></workflow>");
		assertEquals("a", doc.getRoot().getChildNode("step").getNodeValue());
	}
}
