/*
 * Loads page filters once, when the class is first used, by reading the web/filters children of
 * system.xml and instantiating each child's value as a PageFilter by reflection. Entries that fail
 * are skipped with a warning. doFilters runs the loaded filters in order against a page, stopping
 * at the first that returns false.
 */
package org.zenlavo.web.util;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * web配置文件的读取类，读取页面处理过滤器用于对页面请求进行处理。
 * 
 * 说明：本类首次被调用时读取system.xml中web节点下filters节点的子节点，
 *      把每一个子节点的内容当成PageFilter实现类的名字进行加载，
 *      加载失败时输出警告信息并跳过该过滤器。
 */

class WebConfig {
	/**
	 * Kept in config order; filled only during initialisation and only read afterwards.
	 */
	private final static List filters = new ArrayList();

	private static boolean bInited = false;

	static {
		initWebConfig();
	}

	private static synchronized void initWebConfig() {
		if (!bInited) {
			// Set before loading, so a repeat call does nothing even when the config is absent.
			bInited = true;
			CMBRXMLDocument xmlDoc = ConfigUtil.getXMLConfig("system.xml");
			if (xmlDoc != null) {
				CMBRXMLNode webNode = xmlDoc.getRoot();
				if (webNode != null) {
					CMBRXMLNode node = webNode.getChildNode("web");
					if (node != null) {
						node = node.getChildNode("filters");
						if (node != null) {
							initFilters(node);
						}
					}
				}
			}
		}
	}

	private static void initFilters(CMBRXMLNode node) {
		filters.clear();
		int count = node.getChildNodesCount();
		for (int i = 0; i < count; i++) {
			String clsName = node.getChildNode(i).getNodeValue();
			if (!"".equals(clsName)) {
				try {
					PageFilter filter = (PageFilter) ReflectSupport.newObject(clsName);
					if (filter != null) {
						filters.add(filter);
					} else {
						String message = "初始化页面过滤器失败:" + clsName;
						System.err.println("\t" + message);
						EventLog.warningLog("[初始化过滤器]" + message);
					}
				} catch (Throwable thr) {
					String message = "初始化页面过滤器失败:" + clsName;
					System.err.println("\t" + message);
					EventLog.warningLog(thr);
				}
			}
		}
	}

	public static void doFilters(PageWrapper pageWrapper) {
		int size = filters.size();
		for (int i = 0; i < size; i++) {
			PageFilter filter = (PageFilter) filters.get(i);
			// A false result ends the chain, and later filters are not run for this page.
			if (!filter.doFilter(pageWrapper)) {
				return;
			}
		}
	}
}
