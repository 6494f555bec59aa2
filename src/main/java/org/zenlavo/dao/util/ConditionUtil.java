/*
 * Pairs one condition string with its joining logic keyword, defaulting to AND.
 */
package org.zenlavo.dao.util;

class ConditionUtil {
  public String unionKey = ConditionPart.LOGIC_OPT_AND;
  public String condition = "";
}
