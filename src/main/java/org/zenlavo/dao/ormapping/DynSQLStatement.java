/*
 * Builds SQL text from an XML-described statement in two phases. parseSQlStatementConfig turns a
 * node's start-sql, end-sql and where children into a DynBizAtomSQLConfig. A start or end node
 * that has children becomes a condition list, and one without children becomes fixed text.
 * getSQLStatement later joins the parts for a given parameter object in order: fixed start text,
 * start conditions, where conditions behind a "where" keyword, end conditions, then fixed end
 * text. Each condition list renders its own fragment through getConditionString, and an empty
 * fragment adds nothing.
 */
package org.zenlavo.dao.ormapping;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * <p>描述: 动态SQL语句通用处理类</p>
 */

public class DynSQLStatement {
  public static final String START_SQL_NODE = "start-sql";
  public static final String END_SQL_NODE = "end-sql";
  public static final String WHERE_NODE = "where";
  public static final String SUB_WHERE_NODE = "sub-where";
  public static final String CONDITION_NODE = "condition";
  public static final String SQL_NODE = "sql";
  public static final String UNION_ATTR = "union";
  public static final String RULE_NODE = "rule";
  public static final String BREAK_ATTR = "break";
  public static final String SKIPNEXT_ATTR = "skipnext";

  /**
   * Recursive: each sub-where child becomes a nested ConditionList of the same shape, and child
   * nodes with other names are ignored.
   */
  private static ConditionList parseWhere(CMBRXMLNode whereNode){
    ConditionList lst = new ConditionList();
    lst.setUnion(whereNode.getAttributeValue(UNION_ATTR));
    int count = whereNode.getChildNodesCount();
    for (int i = 0; i < count; i++) {
      CMBRXMLNode conditionNode = whereNode.getChildNode(i);

      if (conditionNode.getNodeName().
          equalsIgnoreCase(CONDITION_NODE)) {
        Condition condition = new Condition();
        String bk = conditionNode.getAttributeValue(BREAK_ATTR);
        condition.setBreaked(StringUtil.isTrue(bk));
        String skipNext = conditionNode.getAttributeValue(SKIPNEXT_ATTR);
        condition.setSkipNext(StringUtil.isTrue(skipNext));

        CMBRXMLNode ruleNode = conditionNode.getChildNode(RULE_NODE);
        if (ruleNode != null) {
          condition.setRule(ruleNode.getNodeValue());
        }
        condition.setUnion(conditionNode.getAttributeValue(UNION_ATTR));

        // A condition is kept only if it has a sql child with non-empty text; a condition without
        // a sql child is dropped as well.
        CMBRXMLNode sqlNode = conditionNode.getChildNode(SQL_NODE);
        if(sqlNode != null){
          String sql = sqlNode.getNodeValue();
          if("".equals(sql))
            continue;
          condition.setSql(sql);
          lst.addCondition(condition);
        }
      }else if(conditionNode.getNodeName().
          equalsIgnoreCase(SUB_WHERE_NODE)){
        lst.addSubConditionList(parseWhere(conditionNode));
      }
    }
    return lst;
  }

  public static String getSQLStatement(String id , Object sqlStatement ,
                                       Object paramObject) {

    // sqlStatement must be the object built by parseSQlStatementConfig, otherwise this cast fails.
    DynBizAtomSQLConfig config = (DynBizAtomSQLConfig)sqlStatement;
    StringBuffer buf = new StringBuffer();

    buf.append(config.startSQL);

    //如果存在配置前置动态条件清单，则尝试进行对应清单的条件解析生成操作
    if(config.startConditions != null){
      StringBuffer part = config.startConditions.getConditionString(id,paramObject);
      if(part.length() > 0){
        buf.append(" ");
        buf.append(part);
        buf.append(" ");
      }
    }

    //如果存在配置基础动态条件清单，则尝试进行对应清单的条件解析生成操作
    if(config.conditions != null) {
      StringBuffer part = config.conditions.getConditionString(id,
          paramObject);
      if (part.length() > 0) {
        // The keyword is added only when some condition produced text, e.g. start text "select *
        // from t" and fragment "a=1" give "select * from t where a=1".
        buf.append(" where ");
        buf.append(part);
      }
    }

    //如果存在配置结束动态条件清单，则尝试进行对应清单的条件解析生成操作
    if(config.endConditions != null){
      StringBuffer part = config.endConditions.getConditionString(id,paramObject);
      if(part.length() > 0){
        buf.append(" ");
        buf.append(part);
        buf.append(" ");
      }
    }

    // End text always follows the end conditions and is preceded by one space.
    if(!"".equals(config.endSQL)){
      buf.append(" ");
      buf.append(config.endSQL);
    }

    return buf.toString();

  }

  /**
   * 解析配置文件生成对应的DynBizAtomSQlConfig对象
   * @param sqlNode
   */
  public static Object parseSQlStatementConfig(CMBRXMLNode sqlNode){
    DynBizAtomSQLConfig sqlConfig = new DynBizAtomSQLConfig();
    //查找解析开始SQL语句
    CMBRXMLNode startSQLNode = sqlNode.getChildNode(START_SQL_NODE);

    if (startSQLNode != null) {
      // When start-sql has children, startSQL stays empty, so the statement begins with the start
      // conditions only.
      if(startSQLNode.getChildNodesCount() > 0) {//需要进一步进行清单解析
        ConditionList lst = DynSQLStatement.parseWhere(startSQLNode);
        sqlConfig.startConditions = lst;
      } else {
        sqlConfig.startSQL = startSQLNode.getNodeValue();
      }
    }

    //查找结束SQL语句并进行解析
    CMBRXMLNode endSQLNode = sqlNode.getChildNode(END_SQL_NODE);
    if (endSQLNode != null) {
      if(endSQLNode.getChildNodesCount() > 0) {//需要进一步进行清单解析
        ConditionList lst = DynSQLStatement.parseWhere(endSQLNode);
        sqlConfig.endConditions = lst;
      } else {
        sqlConfig.endSQL = endSQLNode.getNodeValue();
      }
    }

    //语句主体的条件语句清单解析
    CMBRXMLNode whereNode = sqlNode.getChildNode(WHERE_NODE);
    // Without a where node, conditions stays null and getSQLStatement emits no where clause.
    if(whereNode != null) {
      ConditionList lst = DynSQLStatement.parseWhere(whereNode);
      sqlConfig.conditions = lst;
    }
    return sqlConfig;
  }
}
