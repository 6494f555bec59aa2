package org.zenlavo.fcl.syscfg;

/**
 * 参数提供者接口，用于给SystemConfig提供系统参数集合
 * <br>用法：在配置文件<br>configs/system.xml <br>中加入节点：
 * <xmp>
 * <parameters-provider>Service Class name</parameters-provider>
 * </xmp>
 * 服务必须实现此接口
 */
public interface ParametersProvider{
  public SysParameters getSysParameters();
}
