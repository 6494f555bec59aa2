/*
 * Builds an EventListenerCfg from the root child whose name equals the requested key. The root's
 * debug attribute counts as true when it equals "true" in any case, and its value is passed to
 * parseConfig. parseConfig takes the class name from the listener attribute. It then attaches
 * forwards and validators maps when those children exist, and copies each parameters child as a
 * name/value entry.
 */
package org.zenlavo.web.util.config;

import org.zenlavo.fcl.configs.ConfigLoaderSupport;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.navigation.ForwardMap;
import org.zenlavo.web.util.validator.ValidatorMap;

/**
 * JSP页面参数定义
 */
public class EventListenerConfigLoader extends ConfigLoaderSupport {

  /**
   * 创建对象
   * @return Object
   */
  public Object load(String pagePackagePath) {
    if (this.document != null) {
      String state = this.document.getRoot().getAttributeValue("debug");
      boolean isDebug = StringUtil.equalsIgnoreCase(state, "true");
      CMBRXMLNode item = this.document.getRoot().getChildNode(pagePackagePath);
      EventListenerCfg listenerCfg = null;
      if (item != null) {
        listenerCfg = parseConfig(item, isDebug);
      }
      // An unknown key yields null; only a missing document raises an exception.
      return listenerCfg;
    }
    throw new RuntimeException("not found config file of listener!");
  }

  /**
   * 解释每一个结点
   * @param node CMBRXMLNode
   * @return EventListenerCfg
   */
  protected EventListenerCfg parseConfig(CMBRXMLNode node, boolean isDebug) {
    String listenerClass = node.getAttributeValue("listener");
    // An empty listener attribute means the node's own name is used as the class name.
    if ("".equals(listenerClass))
      listenerClass = node.getNodeName();
    EventListenerCfg listener = new EventListenerCfg();
    listener.setListenerClass(listenerClass);
    //添加导航设置
    CMBRXMLNode forwardNode = node.getChildNode("forwards");
    if (forwardNode != null) {
      ForwardMap fMap = new ForwardMap(forwardNode);
      listener.setForwardMap(fMap);
    }
    //添加验证设置
    CMBRXMLNode validatorsNode = node.getChildNode("validators");
    if (validatorsNode != null) {
      ValidatorMap vMap = new ValidatorMap(validatorsNode);
      listener.setValidatorMap(vMap);
    }
    //添加系统参数值
    CMBRXMLNode params = node.getChildNode("parameters");
    if (params != null) {
      int count = params.getChildNodesCount();
      for(int i = 0; i < count; i++) {
        CMBRXMLNode param = params.getChildNode(i);
        String name = param.getAttributeValue("name");
        // Entries are keyed by their name attribute, so a repeated name overwrites the earlier
        // one. The value object's type decides which EventListenerCfg getter can read it back.
        listener.addParam(name, param.getNodeValueObject());
      }

    }
    return listener;
  }

}
