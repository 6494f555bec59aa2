/*
 * Resolves a named SQL command to its statement text. It loads a per-package sql.xml under
 * extra-sql and picks the statement variant that matches a database type. getCommandSQLByDS first
 * maps a data source name to its database type through DBConnectionFactory.
 */
package org.zenlavo.dao;

import java.io.File;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

public class DBUtil {

	/**
	 * 根据命令名称和数据源，获得命令的SQL语句
	 * 
	 * @param cmdName
	 *            命令名称
	 * @param dataSource
	 *            数据源名称
	 * @return SQL语句，数据源不存在时为null
	 */
	public static String getCommandSQLByDS(String cmdName, String dataSource) throws CMBRSQLException{
		DataSourceContext cxt = DBConnectionFactory.getConnectionConfig(dataSource);
		if(cxt != null){
			return getCommandSQL(cmdName,cxt.getDbmsType());
		}
		// An unknown data source gives null here, whereas getCommandSQL throws when the command
		// cannot be found.
		return null;
	}
	
	public static String getCommandSQL(String cmdName, String dbmsType)
			throws CMBRSQLException {
		String sql = "";
		String realComName = cmdName;
		// 搜索命令所在的扩展配置文件,sql.xml located in "资源包名"
		String pkgName = "";
		// For example, "a.b.QryUser" gives realComName "QryUser" and pkgName "a/b/" where the
		// separator is '/', so the file read is "extra-sql/a/b/sql.xml". A name without a dot
		// reads "extra-sql/sql.xml".
		int comNameIndex = cmdName.lastIndexOf(".");
		if (comNameIndex > -1) {
			realComName = cmdName.substring(comNameIndex + 1, cmdName.length());
			pkgName = cmdName.substring(0, comNameIndex);
			pkgName = pkgName.replace('.', File.separatorChar);
			pkgName = new StringBuffer(pkgName).append(File.separator).toString();
		} else {
			realComName = cmdName;
		}

		String configFile = new StringBuffer("extra-sql")
				.append(File.separator).append(pkgName)
				.append("sql.xml").toString();

		CMBRXMLDocument doc = ConfigUtil.getXMLConfig(configFile);
		if (doc != null) {
			CMBRXMLNode root = doc.getRoot();

			CMBRXMLNode node = root.getChildNode(realComName);
			if (node != null) {
				int count = node.getChildNodesCount();
				// sql-statement/real-sql下兼容各中数据库的sql语句
				if (count != 1) {
					// With zero or several children, the first child whose name equals dbmsType
					// (ignoring case) is used. If none matches, node stays the command node and
					// its own value is read.
					for (int i = 0; i < count; i++) {
						CMBRXMLNode sqlNode = node.getChildNode(i);
						if (StringUtil.equalsIgnoreCase(sqlNode.getNodeName(),
								dbmsType)) {
							node = sqlNode;
							break;
						}
					}
				} else {
					// A single child is used whatever its name, so a command with one variant
					// serves every database type.
					node = node.getChildNode(0);
				}
				if (node != null) {
					sql = node.getNodeValue();
				}
			}
			// An empty result, whether from a missing command node or an empty text, is reported
			// as a missing command.
			if ("".equals(sql)) {
				throw new CMBRSQLException(new StringBuffer("命令 ").append(
						cmdName).append(" 不存在！").toString());
			}
			return sql;
		} else {
			throw new CMBRSQLException(new StringBuffer("命令 ").append(cmdName)
					.append(" 配置文件 ").append(SystemConfig.getConfigPath()).append(
							configFile).append(" 不存在或格式非法！").toString());
		}

	}
}
