/*
 * Registers dialect classes named in a configuration node. load reads the dbmstype and dialect
 * attributes from each child node and resolves the class by name. It then adds or replaces the
 * entry through Dialect.registerDialect. setItemConfig must run first, because load reads the
 * stored node. Children with an empty type or an unresolvable class print a warning and are
 * skipped.
 */
package org.zenlavo.dao.dialect;

import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.syscfg.SystemLoader;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class DialectConfig implements SystemLoader {
	protected CMBRXMLNode item;

	public DialectConfig() {
	}

	/**
	 * @see SystemLoader
	 */
	public void setItemConfig(CMBRXMLNode itemConfigNode) {
		item = itemConfigNode;
	}

	/**
	 * @see SystemLoader
	 */
	public boolean canExecute() {
		return true;
	}

	public void load() {
		for (int j = item.getChildNodesCount(), i = 0; i < j; i++) {
			String dbmsType = item.getChildNode(i).getAttributeValue("dbmstype");
			String dialect = item.getChildNode(i).getAttributeValue("dialect");

			if ("".equals(dbmsType)) {
				System.out.println((new StringBuffer("warning: 数据库类型不能为空! dialect: ")).append(dialect).toString());
			}
			else {
				Class cls = ReflectSupport.forClassName(dialect);
				if (cls == null)
					System.out.println((new StringBuffer("warning:未发现dialect类;dialect: ")).append(dialect).toString());
				else
					Dialect.registerDialect(dbmsType, cls);
			}
		}
	}
}
