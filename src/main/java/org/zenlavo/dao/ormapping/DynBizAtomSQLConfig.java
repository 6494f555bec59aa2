package org.zenlavo.dao.ormapping;

/**
 * <p>描述: 语句定义</p>
 */

class DynBizAtomSQLConfig {
  public String startSQL = "";
  public String endSQL = "";//结束SQL语句
  public ConditionList conditions;//包含对应的动态条件语句, 这些条件通过rule 的配置进行启用并且
  //通过skip对条件清单中对后续条件状态进行影响，确定执行和abort功能
  public ConditionList startConditions;//开始部分的动态条件清单
  public ConditionList endConditions;
}
