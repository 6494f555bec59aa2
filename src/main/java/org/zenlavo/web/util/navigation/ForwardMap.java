/*
 * Holds ActionForwards keyed by lower-cased action name, filled through addForward or from an XML
 * node whose child elements each become an entry under their node name. Lookups lower-case the key
 * too, so case is ignored, and an empty name maps to "default".
 */
package org.zenlavo.web.util.navigation;

import org.zenlavo.fcl.util.ValueList;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * <p>Title: 域配置读取容器</p>
 * <p>Description: 以ActionName为Key的ActionForwards表</p>
 */
public class ForwardMap {
  private ValueList forwards = new ValueList();

  public ForwardMap() {}

  public ForwardMap(CMBRXMLNode forwards) {
    int nCount = forwards.getChildNodesCount();
    for(int i=0; i< nCount; i++) {
      CMBRXMLNode actionNode = forwards.getChildNode(i);
      ActionForwards forward = new ActionForwards(actionNode);
      this.addForward(actionNode.getNodeName(), forward);
    }
  }

  public void addForward(String actionName, ActionForwards forward) {
    // actionName must not be null.
    forwards.add(actionName.toLowerCase(), forward);
  }

  /**
   * 获取配置Action导航键的ActionForwards类
   * @param actionName String 当为空串时，自动更换成"default"
   * @return ActionForwards
   */
  public ActionForwards getActionForwards(String actionName) {
    String realActionName = actionName;
    if ("".equals(actionName))
      realActionName = "default";
    // A null actionName is not replaced, so it fails at toLowerCase.
    return (ActionForwards)forwards.get(realActionName.toLowerCase());
  }
}
