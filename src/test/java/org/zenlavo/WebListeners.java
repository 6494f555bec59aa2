package org.zenlavo;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/**
 * 测试共用：启动 web 应用，并把测试用的页面结点（与 jspeventlisteners.xml 中的写法相同）
 * 加到运行中已装载的 jspeventlisteners.xml 中。
 */
public class WebListeners {
	/** @param xml 一个或多个页面结点，如 &lt;web.page listener="..."&gt;...&lt;/web.page&gt; */
	public static void add(String xml) throws Exception {
		WebTestServer.start();
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		doc.loadFromXML("<listeners>" + xml + "</listeners>");
		ConfigUtil.getXMLConfig("jspeventlisteners.xml").getRoot().merge(doc.getRoot());
	}
}
