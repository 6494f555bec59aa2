/*
 * Builds data source contexts from a loaded XML configuration document, one per named child node
 * of its root. load asks getDataSourceContext for the node named by the key, then names the
 * resulting factory after that key and registers it in JNDI. A node with a ref attribute is
 * resolved by recursing to the referenced node. Any other node gets a factory created by
 * reflection from its factory attribute, properties taken from its child nodes with placeholders
 * filled from the root's shared properties node, and registration with DataSourceManager.
 */
package org.zenlavo.dao.configs;

import java.io.FileInputStream;
import java.util.Properties;

import org.zenlavo.dao.DataSourceContext;
import org.zenlavo.dao.datasource.DataSourceFactory;
import org.zenlavo.dao.datasource.DataSourceManager;
import org.zenlavo.fcl.configs.ConfigLoaderSupport;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class DataSourceLoader extends ConfigLoaderSupport {
	/**
	 * ATTR_REF and ATTR_TYPE are attribute names read on a data source node, while DB_CODE,
	 * DB_ENCODE and DB_DECODE are keys read from that node's parsed properties.
	 */
	public final static String ATTR_REF = "ref";
	public final static String ATTR_TYPE = "type";
	public final static String DB_CODE = "dbcode";
	public final static String DB_ENCODE = "encode";
	public final static String DB_DECODE = "decode";

	/**
	 * Maps a factory alias to the factory class name.<br>
	 * An empty alias or c3p0 gives org.zenlavo.dao.datasource.C3P0DataSourceFactory;
	 * an unknown alias is taken as a class name.<br>
	 * 
	 * @param alias the factory alias or class name
	 * @return the factory class name
	 */
	protected String resolveFactoryAlias(String alias) {
		// Matching is case-insensitive, so "DBCP" and "dbcp" both pick the DBCP factory, while
		// "com.acme.MyFactory" falls through unchanged and is then instantiated as a class name.
		if ("".equals(alias) || ("c3p0".equalsIgnoreCase(alias))) {
			return "org.zenlavo.dao.datasource.C3P0DataSourceFactory";
		} else if ("direct".equalsIgnoreCase(alias)) {
			return "org.zenlavo.dao.datasource.DirectDataSourceFactory";
		} else if ("jndi".equalsIgnoreCase(alias)) {
			return "org.zenlavo.dao.datasource.JndiDataSourceFactory";
		} else if ("simple".equalsIgnoreCase(alias)) {
			return "org.zenlavo.dao.datasource.SimplePoolDataSourceFactory";
		} else if ("dbcp".equalsIgnoreCase(alias)) {
			return "org.zenlavo.dao.datasource.DbcpDataSourceFactory";
		} else {
			return alias;
		}
	}

	public Object load(String key) {
		// Without a configuration document there is nothing to search, so null is returned.
		if (document != null) {
			DataSourceContext ds = getDataSourceContext(document.getRoot(), key);
			if (ds != null) {
				DataSourceFactory factory = ds.getDataSourceFactory();
				if (factory != null) {
					// The factory is named after the requested key, so for a ref entry the factory
					// carries the referencing name while the context keeps the referenced node's
					// name.
					factory.setName(key);
					factory.setDBType(ds.getDbmsType());
					factory.registerToJndiTree();
				}
			}
			return ds;
		}
		return null;
	}

	//找到数据库名称是dataSource 的数据库以及属性值
	protected DataSourceContext getDataSourceContext(CMBRXMLNode root,
			String dataSource) {
        //数据库名称是dataSource的节点
		CMBRXMLNode nodeCon = root.getChildNode(dataSource);

        //如果数据库名称不存在，返回
		if (nodeCon == null) {
			return null;
		}

		String ref = nodeCon.getAttributeValue(ATTR_REF);
		if (!ref.equals("")) {
            boolean isPoolRef = false;
			// a "pool:" prefix marks a reference to another data source's pool
			if(ref.startsWith("pool:")) {
				isPoolRef = true;
				ref = ref.substring("pool:".length());
			}
			// The recursion builds a fresh context and factory for the target node. For example,
			// ref="pool:main" looks up node "main", records "main" as the referenced data source
			// and sets the pool flag. An unknown target gives null.
			DataSourceContext dsc = getDataSourceContext(root,ref);
			if(dsc != null) {
				dsc.setRefDataSource(ref);
				dsc.setPoolRef(isPoolRef);
			}
			return dsc;
		}
	
		//获得数据库属性
		CMBRXMLNode propsNode = root.getChildNode("properties");

		//获得数据库factory的名称
		String factoryClassName = nodeCon.getAttributeValue("factory");
		factoryClassName = resolveFactoryAlias(factoryClassName);
		DataSourceFactory factory = (DataSourceFactory) ReflectSupport
				.newObject(factoryClassName);

		if (factory != null) {
			
			factory.setDBType(nodeCon.getAttributeValue(ATTR_TYPE));
			
			Properties props = new Properties();
			
			// The global properties only feed placeholder substitution in parseProperties and are
			// never copied into props, so the factory sees only the node's own entries.
			Properties gProps = getProperties(propsNode);
			parseProperties(gProps, props,  nodeCon);
			factory.init(props);

			DataSourceContext dsContext = new DataSourceContext();
			
			dsContext.setProperties(props);

			dsContext.setDataSourceFactory(factory);
			dsContext.setDataSourceName(dataSource);
			dsContext.setDbmsType(nodeCon.getAttributeValue(ATTR_TYPE));
			
			// dbcode is set only when present, so the context otherwise keeps its own default.
			// Encode and decode are true only when the property text is "true" in any case, and
			// absent means false.
			String dbcode = props.getProperty(DB_CODE);
			if (dbcode != null) {
				dsContext.setDbCode(dbcode);
			}
			dsContext.setDecode("true".equalsIgnoreCase(props.getProperty(DB_DECODE)));
			dsContext.setEncode("true".equalsIgnoreCase(props.getProperty(DB_ENCODE)));
			
			// The factory is registered with the manager before the context is returned; a failed
			// reflective creation returns null without registering anything.
			DataSourceManager.addDataSourceFactoryManager(factory);
			return dsContext;
		}
		
		return null;
	}

	/**
	 * Returns null when there is no shared properties node, and parseProperties then skips
	 * substitution.
	 */
	private Properties getProperties(CMBRXMLNode gPropsNode) {
		if (gPropsNode != null) {
			int size = gPropsNode.getChildNodesCount();
			String link = gPropsNode.getAttributeValue("link");
			Properties params = new Properties();

			if (!"".equals(link)) {
				try {
					// The link is appended directly to the config path, so "/cfg/" plus
					// "db.properties" reads "/cfg/db.properties". A failed read is printed and
					// only the inline entries remain.
					params.load(new FileInputStream(new StringBuffer(
							String.valueOf(SystemConfig.getConfigPath())).append(link)
							.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Inline entries are set after the linked file, so an inline name overrides the same
			// name from the file.
			for (int j = 0; j < size; j++) {
				CMBRXMLNode propNode = gPropsNode.getChildNode(j);
				params.setProperty(propNode.getAttributeValue("name"),propNode.getNodeValue());
			}
			return params;
		} else
			return null;

	}

	/**
	 * Each child of the given node becomes one property, from its name attribute to its text. For
	 * a repeated name the last child wins.
	 */
	protected void parseProperties(Properties gProps, Properties props,
			CMBRXMLNode propsNode) {
		if (propsNode != null) {
			int count = propsNode.getChildNodesCount();
			for (int i = 0; i < count; i++) {
				CMBRXMLNode propNode = propsNode.getChildNode(i);

				String name = propNode.getAttributeValue("name");
				
				String value = propNode.getNodeValue();

				if (gProps != null) {
					value = StringUtil.handleParams(value, gProps);
				}
				props.setProperty(name, value);
			}
		}
	}
	
	public void setConfigDocument(Object document) {
		super.setConfigDocument(document);
	}
}
