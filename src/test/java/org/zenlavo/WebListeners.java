/*
 * Lets tests inject configuration at runtime. add merges page nodes into the cached
 * jspeventlisteners.xml, and bizAtoms registers a finder that serves component definitions from
 * memory. Both start the web test server first.
 */
package org.zenlavo;

import org.zenlavo.bizatom.config.BizAtomConfigFinder;
import org.zenlavo.bizatom.config.BizAtomLoader;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.configs.DefaultCacher;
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
		// The fragment is wrapped in one root element so that several sibling nodes parse as a
		// single document before being merged into the loaded configuration's root.
		doc.loadFromXML("<listeners>" + xml + "</listeners>");
		ConfigUtil.getXMLConfig("jspeventlisteners.xml").getRoot().merge(doc.getRoot());
	}

	/**
	 * 以给定的业务组件定义（与 bizatoms.xml 中的写法相同，含映射 SQL）注册 BizAtomConfigFinder，
	 * 供页面事件执行业务组件、按 SQL 编号查询。
	 */
	public static void bizAtoms(String xml) throws Exception {
		WebTestServer.start();
		final CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		doc.loadFromXML("<bizatoms>" + xml + "</bizatoms>");
		BizAtomConfigFinder finder = new BizAtomConfigFinder() {
			// The finder serves the in-memory document instead of reading a configuration file.
			protected Object getConfigDocument() {
				return doc;
			}
		};
		// The finder's name, cacher and loader are all set before init, and the finder is
		// registered only after init has run.
		finder.setFinderName(BizAtomConfigFinder.class.getName());
		finder.setConfigCacher(new DefaultCacher());
		finder.setConfigLoader(new BizAtomLoader());
		finder.init();
		ConfigFinderFactory.registerConfigFinder(finder);
	}
}
