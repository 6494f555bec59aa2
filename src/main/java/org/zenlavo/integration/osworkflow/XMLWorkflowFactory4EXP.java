/*
 * Extends the OSWorkflow XML factory so that the workflow list file is looked for first in the
 * workflows folder of the system config directory. It also supports versioned workflow names of
 * the form name_version. initDone rewrites the resource property to a file URL when that file
 * exists, then hands off to the parent class. getActiveVersion builds a new factory from the
 * factory node of osworkflow.xml, reads every registered name and keeps the highest version,
 * comparing the dot-separated parts as numbers.
 */
package org.zenlavo.integration.osworkflow;

import com.opensymphony.workflow.FactoryException;
import com.opensymphony.workflow.loader.XMLWorkflowFactory;

import java.io.File;
import java.net.MalformedURLException;

import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * 流程定义工厂,在 osworkflow 的 XMLWorkflowFactory 上增加:
 * 1. 流程清单(属性 resource,缺省 workflows.xml)先在系统配置目录的 workflows 子目录下查找,
 *    找不到时按原方式(URL 或 classpath)加载;
 * 2. 流程版本: 流程清单中名为 "流程名_版本号" 的流程是该流程的各个版本(版本号为数字,可用"."分段),
 *    版本号最大的为当前版本;直接以流程名登记的流程版本号为 "".
 */
public class XMLWorkflowFactory4EXP extends XMLWorkflowFactory
{
  /** 流程名与版本号之间的分隔符 */
  private static final String VERSION_SEPARATOR = "_";

  public void initDone() throws FactoryException
  {
    String resource = getProperties().getProperty("resource", "workflows.xml");
    // A value that contains :/ is treated as a URL and left alone; any other value is first tried
    // as a file under the config directory.
    if (resource.indexOf(":/") == -1)
    {
      // getConfigPath is appended directly, so it must already end with a separator; for example,
      // resource workflows.xml gives configPath + workflows/workflows.xml.
      File file = new File(new StringBuffer(SystemConfig.getConfigPath()).append("workflows").
                           append(File.separator).append(resource).toString());
      // If no such file exists, resource is left unchanged and the parent loads it from a URL or
      // the classpath.
      if (file.exists())
      {
        try
        {
          getProperties().setProperty("resource", file.toURL().toString());
        }
        catch (MalformedURLException e)
        {
          throw new FactoryException(new StringBuffer("Error in workflow config ").append(file).toString(), e);
        }
      }
    }
    super.initDone();
  }

  /**
   * 取得流程的当前(最新)版本号
   * @param wfName 流程名称(不带版本号)
   * @return 版本号,流程没有分版本时返回""
   */
  public static String getActiveVersion(String wfName)
  {
    String[] names = getRegisteredNames();
    String prefix = new StringBuffer(wfName).append(VERSION_SEPARATOR).toString();
    String active = "";
    for (int i = 0; i < names.length; i++)
    {
      if (names[i].startsWith(prefix))
      {
        String version = names[i].substring(prefix.length());
        // A suffix that is not digits with optional dot parts, such as leave_draft, is skipped;
        // for leave_1.2 and leave_1.10 the result is 1.10, because each part is compared as a
        // number.
        if (version.matches("\\d+(\\.\\d+)*") && compareVersion(version, active) > 0)
          active = version;
      }
    }
    return active;
  }

  /**
   * 取得流程某一版本在流程清单中登记的名称
   * @param wfName 流程名称(不带版本号)
   * @param version 版本号,""表示不分版本
   * @return 加上版本号的流程名称
   */
  public static String getRealName(String wfName, String version)
  {
    // A null or empty version means the name registered without a version.
    if (version == null || "".equals(version))
      return wfName;
    return new StringBuffer(wfName).append(VERSION_SEPARATOR).append(version).toString();
  }

  /**
   * 按 osworkflow.xml 中 factory 节点的属性读取流程清单,返回登记的全部流程名称
   */
  private static String[] getRegisteredNames()
  {
    // A new factory is built and loaded on every call, so each lookup reads the workflow list
    // again.
    XMLWorkflowFactory4EXP wfFactory = new XMLWorkflowFactory4EXP();
    wfFactory.init(OSWorkFlowConfigUtil.getProperties("factory"));
    try
    {
      wfFactory.initDone();
    }
    catch (FactoryException e)
    {
      // Setup failures come out of getActiveVersion as an unchecked RuntimeException.
      throw new RuntimeException(e);
    }
    return wfFactory.getWorkflowNames();
  }

  /**
   * 比较两个版本号,""小于任何版本号
   */
  private static int compareVersion(String v1, String v2)
  {
    // Only v2 is checked for the empty string, because v1 always comes from a suffix that matched
    // the numeric pattern.
    if ("".equals(v2))
      return 1;
    String[] p1 = v1.split("\\.");
    String[] p2 = v2.split("\\.");
    for (int i = 0; i < p1.length || i < p2.length; i++)
    {
      // Missing parts count as 0, so 1 and 1.0 compare equal; parseLong throws
      // NumberFormatException for a part beyond the long range.
      long n1 = i < p1.length ? Long.parseLong(p1[i]) : 0;
      long n2 = i < p2.length ? Long.parseLong(p2[i]) : 0;
      if (n1 != n2)
        return n1 > n2 ? 1 : -1;
    }
    return 0;
  }
}
