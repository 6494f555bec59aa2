package org.zenlavo.fcl.syscfg;

import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 系统初始化工作中的加载器接口。
 *
 */
public interface SystemLoader{
    /**
     * 可否立即执行当前加载器。
     * @return
     */
    public boolean canExecute();
    
    /**
     * 执行加载工作。
     */
    public void load();
    
    /**
     * 设置本加载器的配置节点。
     * @param itemConfigNode
     */
    public void setItemConfig(CMBRXMLNode itemConfigNode);
}
