/*
 * Receives a parsed list of key/value pairs for a caller to act on.
 */
package org.zenlavo.fcl.syscfg;

import org.zenlavo.fcl.util.ValueList;

public  interface KeyValueConfigFactory {
  /**
   * 处理键值对集合
   * @param keyValues
   */
  public void handle(ValueList keyValues);
}
