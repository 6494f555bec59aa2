/*
 * Builds the WHERE fragment of a dynamic SQL statement from an ordered mix of single conditions
 * and nested condition lists. A condition is kept only when RuleUtil.isEnable accepts its rule for
 * the given id and value object. Kept pieces are joined by their union words, and nested lists are
 * built recursively and wrapped in parentheses. An enabled condition can also end the scan or pass
 * over the element after it.
 */
package org.zenlavo.dao.ormapping;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.dao.SQLConverter;
import org.zenlavo.fcl.util.RuleUtil;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.DefaultDataVO;

/**
 * <p>描述: 动态条件清单</p>
 */

public class ConditionList {
  protected List conditions = new ArrayList();//包含了所有清单元素，必须按添加顺序进行使用
  private String union;//和前一个清单的连接关系

  public ConditionList() {
  }

  public void addCondition(Condition condition){
    conditions.add(condition);
  }

  public void addSubConditionList(ConditionList lst){
    conditions.add(lst);
  }

  public StringBuffer getConditionString(String id, Object vo) {
    return this.getConditionPart(id, vo, this);
  }

  protected StringBuffer getConditionPart(String id, Object vo,
                                          ConditionList lst) {
    StringBuffer where = new StringBuffer();
    int count = lst.conditions.size();
    for (int i = 0; i < count; i++) {
      Object obj = lst.conditions.get(i);

      if (obj instanceof Condition) {
        Condition condition = (Condition) obj;
        // 如果存在并发启用规则，则检查并确定是否启用
        String rule = condition.getRule();

        boolean bEnable = RuleUtil.isEnable(id, rule, vo);

        if (bEnable) {
          // The union is written only between pieces, so the first kept piece never carries its
          // own; for example, enabled "a=1" followed by enabled "b=2" with union "or" gives "a=1
          // or b=2".
          if (where.length() > 0) {
            where.append(" ");
            where.append(condition.getUnion());
            where.append(" ");
          }
          where.append(condition.getSql());
        }
        /**
         * 当前条件有效且设置了跳出时，抛弃剩余的后继条件而直接退出
         */
        if (bEnable && (condition.isBreaked())) {
          break;
        }

        /**
         * 当前判断是否需要多步判断下一个条件是否有效。
         */
        if (bEnable && (condition.isSkipNext())) {
          // Together with the loop's own increment, this passes over the next element, whether a
          // condition or a sublist, without evaluating it.
          i++;
        }
      } else if (obj instanceof ConditionList) {
        ConditionList subConditionList = (ConditionList) obj;
        StringBuffer buf = getConditionPart(id,vo,subConditionList);
        // An empty nested result adds nothing, not even parentheses. A non-empty one is appended
        // as " (...)", so a sublist placed first leaves a leading space.
        if(buf.length() > 0) {
          if (where.length() > 0) {
            where.append(" ");
            where.append(subConditionList.getUnion());
          }
          where.append(" (");
          where.append(buf);
          where.append(")");
        }
      }
    }

    return where;
  }


  public static void main(String[] args) {
    DataVO vo = new DefaultDataVO();
    vo.setData("username","demo");
    vo.setData("tip","demo1");
    vo.setData("ret","true");
    String rule = "{username}.equals(\"demo111\")&&\"demo\".equals({tip})||{ret}";
    System.out.println(RuleUtil.isEnable("",rule,vo));
  }

  protected String getVOValue(String configValue, Object vo) {
    return SQLConverter.convert(configValue,vo);
  }

  public String getUnion() {
    // A null or empty union falls back to "and".
    if(!"".equals(union) && union != null)
      return union;
    return "and";
  }

  public void setUnion(String union) {
    this.union = union;
  }
}
