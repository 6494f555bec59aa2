/*
 * Builds and registers config finders from the children of an XML node; a null node does nothing.
 * For each child, the finder and loader are created from their class-name attributes, and a cacher
 * is attached as well: "default" means DefaultCacher, an empty value means none. After init() the
 * finder is registered with ConfigFinderFactory. With a cacher, each of its config files is also
 * registered with ConfigChangedNotifyList. A failure on one child is printed and the loop moves on
 * to the next child.
 */
package org.zenlavo.web;

import org.zenlavo.fcl.configs.ConfigCacher;
import org.zenlavo.fcl.configs.ConfigChangedNotifyList;
import org.zenlavo.fcl.configs.ConfigFinder;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.fcl.configs.ConfigLoader;
import org.zenlavo.fcl.configs.DefaultCacher;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.xml.CMBRXMLNode;

class FinderConfigurature {

	public FinderConfigurature() {
	}

	public static void configurate(CMBRXMLNode configNode) {
		if (configNode == null)
			return;
		int i = 0;
		for (int count = configNode.getChildNodesCount(); i < count; i++) {
			CMBRXMLNode item = configNode.getChildNode(i);
			String cacheCls = item.getAttributeValue("cacher");
			String loaderCls = item.getAttributeValue("loader");
			String finderCls = item.getAttributeValue("finder");
			String name = item.getAttributeValue("name");
			String itemName = item.getNodeName();
			try {
				ConfigFinder finder = (ConfigFinder) newObject(finderCls);
				ConfigLoader loader = (ConfigLoader) newObject(loaderCls);
				ConfigCacher cacher = null;
				if (!"".equals(cacheCls))
					if ("default".equals(cacheCls))
						cacher = new DefaultCacher();
					else
						cacher = (ConfigCacher) newObject(cacheCls);
				// An empty name leaves the finder's own name in place.
				if (!"".equals(name))
					finder.setFinderName(name);
				// Attributes, cacher and loader are set before init(), and getConfigFiles is read
				// only after it.
				finder.setAttributes(item);
				finder.setConfigCacher(cacher);
				finder.setConfigLoader(loader);
				finder.init();
				if (cacher != null) {
					String files[] = finder.getConfigFiles();
					int j = 0;
					for (int len = files.length; j < len; j++)
						ConfigChangedNotifyList.registerSource(files[j],
								finder);
				}
				ConfigFinderFactory.registerConfigFinder(finder);
			} catch (Exception e) {
				System.err.println((new StringBuffer()).append("Finder配置节点 ")
						.append(itemName).append(" 配置错误！").toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Classes are loaded through this class's own class loader.
	 */
	private static Object newObject(String className) throws Exception {
		return ReflectSupport.newObject(className, FinderConfigurature.class.getClassLoader());
	}

}
