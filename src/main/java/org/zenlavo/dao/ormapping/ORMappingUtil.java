/*
 * Keeps a process-wide registry of CommandSQL objects in a static ValueList keyed by lowercased
 * id. parseSQL fills it from a configuration node, prefixing ids with a namespace, and also
 * registers equal-parameter mappings. getCommandSQL looks commands up and prefers a localized id.
 * clear empties the registry.
 */
package org.zenlavo.dao.ormapping;

import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.util.LocalUtil;
import org.zenlavo.fcl.util.ValueList;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * <p>描述: 关系映射规则处理类</p>
 */

public class ORMappingUtil {
  protected static ValueList sqls = new ValueList();

  public static void clear() {
    sqls.clear();
  }

  public static void parseSQL(String pre, CMBRXMLNode sqlsNode) {
    int sqlsCount = sqlsNode.getChildNodesCount();
    for (int j = 0; j < sqlsCount; j++) {
      CMBRXMLNode sqlNode = sqlsNode.getChildNode(j);
      if (sqlNode.getNodeName().equalsIgnoreCase("sql")) {
        String id = sqlNode.getAttributeValue("id");
        if (!"".equals(id)) {
          if (pre != null && pre.length() > 0)
            id = new StringBuffer(pre).append(".").append(id).toString();

          CommandSQL cmdSQL = new CommandSQL();
          cmdSQL.setId(id);
          cmdSQL.parseSQL(sqlNode);
          // A repeated id is reported and replaced, so the last definition wins.
          if (sqls.get(id.toLowerCase()) != null) {
            System.out.println(new StringBuffer("\tSQL操作[").append(id).append(
                "]被重复定义！").toString());
            sqls.remove(id.toLowerCase());
          }
          sqls.add(id.toLowerCase(), cmdSQL);
        }
      } else if (sqlNode.getNodeName().equalsIgnoreCase("equal-parameters")) {
        int count = sqlNode.getChildNodesCount();
        String id = sqlNode.getAttributeValue("id");
        // An equal-parameters group without an id is skipped; otherwise each child maps a source
        // parameter name to its equal-list under that id.
        if (id.length() > 0)
          for (int i = 0; i < count; i++) {
            CMBRXMLNode paramNode = sqlNode.getChildNode(i);

            String sourceName = paramNode.getAttributeValue("name");
            String equalList = paramNode.getAttributeValue("equal-list");

            EqualParametersMappings.addEqualParameter(id, sourceName, equalList);
          }
      }
    }
  }

  public static CommandSQL getCommandSQL(String id) {
    String localKey = LocalUtil.getLocalResourceId(id);

    CommandSQL cmdSql = (CommandSQL) sqls.get(localKey.toLowerCase());
    // Falls back to the plain id when no localized variant is registered. The debug line is
    // written only when a localized command with a different key was found.
    if (cmdSql == null)
      cmdSql = (CommandSQL) sqls.get(id.toLowerCase());
    else if (!localKey.equalsIgnoreCase(id))
      EventLog.debugLog(new StringBuffer(
          "[本地化处理日志]----使用本地化语句：").append(localKey).toString());
    return cmdSql;
  }

  public static CommandSQL getCommandSQL(String pre, String id) {
    String realID = id;
    // Brackets mark an absolute id: "[a.b]" becomes "a.b" and the prefix is ignored. Otherwise "x"
    // under prefix "p" becomes "p.x".
    if (realID.startsWith("[") && realID.endsWith("]"))
      realID = realID.substring(1, realID.length() - 1);
    else if (pre != null && pre.length() > 0)
      realID = new StringBuffer(pre).append(".").append(id).toString();

    CommandSQL cmdSql = getCommandSQL(realID);
    // An unknown id is treated as literal SQL: the returned command holds the id text as its
    // single default statement and is not added to the registry.
    if (cmdSql == null) {
      cmdSql = new CommandSQL();
      cmdSql.setId(id);

      SqlConfig sqlConfig = new SqlConfig();
      sqlConfig.setSql(id);

      cmdSql.sql.add("default", sqlConfig);
    }
    return cmdSql;
  }


}
