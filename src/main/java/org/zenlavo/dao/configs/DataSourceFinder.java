/*
 * Supplies the data source settings file, datasource.xml, to the config finder machinery. Its keys
 * are the top-level element names of the loaded document. Reset empties the static data source
 * registry and the data source resource store before the superclass reset runs.
 */
package org.zenlavo.dao.configs;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.dao.datasource.DataSourceManager;
import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.resource.MCResourceStore;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class DataSourceFinder extends ConfigFinderSupport {
	@Override
	public void reset() {
		DataSourceManager.reset();
		MCResourceStore.clearDataSourceResources();
		super.reset();
	}
	
	/**
	 * Returns null when no document is loaded. Otherwise it keeps the root's child names in
	 * document order, skips any named properties, and keeps duplicates.
	 */
	protected String[] listKeyNames() {
		CMBRXMLDocument config = (CMBRXMLDocument) configDocument;
		if (config != null) {
			CMBRXMLNode root = config.getRoot();
			int count = root.getChildNodesCount();
			List names = new ArrayList();
			for (int i = 0; i < count; i++) {
				String name = root.getChildNode(i).getNodeName();
				if (!"properties".equals(name)) names.add(name);
			}
			return (String[]) names.toArray(new String[names.size()]);
		}
		return null;
	}
	
	public String[] getConfigFiles() {
		return new String[]{"datasource.xml"};
	}

	protected String getConfigFileName() {
		return "datasource.xml";
	}
}
