/*
 * Maps subjects to Forward objects for one page or for the shared global instance. init clears the
 * map and rebuilds it from a node's children. Each child's name is the subject, its trimmed text
 * is the URL, and its forward attribute chooses server-side forwarding.
 */
package org.zenlavo.web.util.navigation;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * <p>Title: 控制声明类</p>
 * <p>Description: 可用于每个页面的配置声明和全局声明</p>
 */

public class ActionForwards {
  public static final ActionForwards globalForwards = new ActionForwards();

  private static final String DEFAULT_SUBJECT = "default";

  private Map hsForwards = new HashMap();

  public ActionForwards() {}

  public ActionForwards(CMBRXMLNode actionNode) {
    this.init(actionNode);
  }

  public void init(CMBRXMLNode actionNode) {
    this.hsForwards.clear();
    int nCount = actionNode.getChildNodesCount();
    for (int i = 0; i < nCount; i++) {
      CMBRXMLNode child = actionNode.getChildNode(i);
      String subject = child.getNodeName();
      String url = child.getNodeValue();
      String forward = child.getAttributeValue("forward");
      url = url.trim();//去除空格
      // Children with blank text get no entry.
      if (!url.equals("")) {
        addForward(subject, new Forward(subject, url, forward));
      }
    }
  }

  public void addForward(String subject, Forward forward) {
    // Subjects are lowered here and on lookup, so matching ignores case.
    hsForwards.put(subject.toLowerCase(), forward);
  }

  public Forward getForward(String subject) {
    String sb = subject;
    if ("".equals(subject) || subject == null)
      sb = DEFAULT_SUBJECT;
    sb = sb.toLowerCase();
    return (Forward)hsForwards.get(sb);
  }
}
