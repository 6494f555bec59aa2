/*
 * Finds the listener XML configuration and lists its page keys. Every top-level child of the root
 * is a key except the validators-define node. init first takes the global-forwards node, loads it
 * into the shared ActionForwards.globalForwards and removes it from the document, and only then
 * runs the superclass init, so that node is not listed as a page key.
 */
package org.zenlavo.web.util.config;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.navigation.ActionForwards;

/**
 * JSP控制器页面参数定义
 */
public class EventListenerConfigFinder extends ConfigFinderSupport {
  private static final String EXTRACT_NODE = "validators-define";
  /**
   * 配置文件名列表
   * @return String[]
   */
  public String[] getConfigFiles() {
    return new String[]{"listeners.",
                        "jspeventlisteners.xml"};
  }
  /**
   * 显示列出所有页面键名称
   */
  protected String[] listKeyNames() {
    List keys = new ArrayList();
    CMBRXMLDocument xmlDoc = (CMBRXMLDocument)this.configDocument;
    if (xmlDoc != null) {
      CMBRXMLNode root = xmlDoc.getRoot();
      int count = root.getChildNodesCount();
      // Keys follow document order; with no document loaded the result is an empty array.
      for(int i = 0; i < count; i++) {
        String page = root.getChildNode(i).getNodeName();
        //排除验证定义节点
        if (!page.equals(EXTRACT_NODE))
          keys.add(page);
      }
    }
    return (String[])keys.toArray(new String[keys.size()]);
  }

  /**
   * 默认XML文档名
   * @return String
   */
  public String getConfigFileName() {
    return "jspeventlisteners.xml";
  }
  /**
   * 初始化
   */
  public void init() {
    CMBRXMLDocument document = (CMBRXMLDocument)this.configDocument;
    if (document != null) {
      //读取全局导航设置
      CMBRXMLNode globalForwards = document.getRoot().getChildNode(
          "global-forwards");
      if (globalForwards != null) {
        // Removed before super.init so later processing sees only page nodes.
        document.getRoot().removeChildNode("global-forwards");
        ActionForwards.globalForwards.init(globalForwards);
      }
    }
    super.init();
  }
}
