/*
 * Reads workflow settings from the persistence, factory and osuser nodes of
 * workflows/osworkflow.xml in the system config directory and returns them as Properties, while
 * PropertySet settings come from the jdbc entry of PropertySetConfig. getProperties looks the
 * config node up again on every call and fills a new Properties object each time. The workflow
 * factory is created lazily under the class lock from the factory node's class attribute and
 * property children. It is then kept in a static field shared by all callers.
 */
package org.zenlavo.integration.osworkflow;

import com.opensymphony.module.propertyset.config.PropertySetConfig;
import com.opensymphony.workflow.FactoryException;
import com.opensymphony.workflow.loader.AbstractWorkflowFactory;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.Map;
import java.util.Properties;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.integration.osworkflow.user.PropertiesUtil;

/**
 * 工作流配置: 流程存储(persistence)、流程定义工厂(factory)和OSUser(osuser)的设置
 * 取自系统配置目录下的 workflows/osworkflow.xml 中对应节点的 &lt;property key="" value=""/&gt;;
 * PropertySet 的设置取自 PropertySetManager 所用的 propertyset.xml 中名为 jdbc 的配置.
 */
public class OSWorkFlowConfigUtil
{
  /** 工作流配置文件 */
  static final String CONFIG_FILE = "workflows/osworkflow.xml";

  /** 共享的流程定义工厂,缓存解析过的流程定义 */
  private static AbstractWorkflowFactory factory = null;

  /**
   * 流程存储的设置(表名、字段名、序列名及数据源),每次返回新的副本
   */
  public static Properties getOsworkfProps()
  {
    return getProperties("persistence");
  }

  /**
   * 流程变量(PropertySet)的JDBC设置: table.name、col.globalKey、col.itemKey、col.string 等
   */
  public static Map getPropertySet()
  {
    return PropertySetConfig.getConfig().getArgs("jdbc");
  }

  /**
   * OSUser JDBC 提供者的设置,未配置的项使用 PropertiesUtil 中的缺省值
   */
  public static Properties getOsuserProps()
  {
    Properties props = PropertiesUtil.getProperties();
    // Entries from the osuser node replace defaults with the same key; keys that are not
    // configured keep their default values.
    props.putAll(getProperties("osuser"));
    return props;
  }

  /**
   * 从共享的流程定义工厂取流程定义(factory 节点的 class 和属性,始终检查文件更新)
   * @param workflowName 流程名称
   * @return 没有配置或没有该流程时返回null
   */
  public static synchronized WorkflowDescriptor getWorkflowDescriptor(String workflowName)
  {
    try
    {
      // If the factory node is missing, null is returned and the field stays null, so creation is
      // tried again on the next call.
      if (factory == null)
      {
        CMBRXMLNode node = getConfigNode("factory");
        if (node == null)
          return null;
        AbstractWorkflowFactory wfFactory = (AbstractWorkflowFactory)Class.forName(node.getAttributeValue("class")).newInstance();
        Properties props = getProperties("factory");
        // Overrides any reload value given in the config file.
        props.setProperty("reload", "true");
        wfFactory.init(props);
        wfFactory.initDone();
        // The field is assigned only after init and initDone succeed, so a failed setup leaves it
        // null and the next call retries.
        factory = wfFactory;
      }
      return factory.getWorkflow(workflowName);
    }
    catch (FactoryException e)
    {
      // A FactoryException from setup or lookup gives null with nothing printed; any other
      // failure, such as an unknown class or a failed cast, is printed and also gives null.
      return null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 读取配置文件中节点 nodeName 下的 property 列表
   */
  static Properties getProperties(String nodeName)
  {
    Properties props = new Properties();
    CMBRXMLNode node = getConfigNode(nodeName);
    if (node != null)
    {
      int count = node.getChildNodesCount();
      for (int i = 0; i < count; i++)
      {
        CMBRXMLNode propNode = node.getChildNode(i);
        // Only child elements named property are read, and a repeated key keeps the last value.
        if ("property".equals(propNode.getNodeName()))
          props.setProperty(propNode.getAttributeValue("key"), propNode.getAttributeValue("value"));
      }
    }
    return props;
  }

  private static CMBRXMLNode getConfigNode(String nodeName)
  {
    // Callers treat a null result as an absent node, which means an empty Properties or no
    // factory.
    CMBRXMLDocument document = ConfigUtil.getXMLConfig(CONFIG_FILE);
    if (document == null)
      return null;
    return document.getRoot().getChildNode(nodeName);
  }
}
