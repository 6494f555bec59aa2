/*
 * Ties Spring startup and shutdown to the config finder lifecycle. init runs the base setup, logs
 * whether a servlet context is present, then loads the shared context, and reset closes it.
 */
package org.zenlavo.integration.spring.config;

import org.zenlavo.fcl.configs.ConfigFinderSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.integration.spring.SpringWebContext;

/**
 * 文 件 名： SpringConfigFinder.java
 * 文件功能：
 * 在服务框架配置程序中创建和关闭Spring容器
 */
public class SpringConfigFinder extends ConfigFinderSupport
{
    public void init()
    {
        super.init();
        boolean isWeb = SystemConfig.servletContext != null;
        if(isWeb)
        	EventLog.debugLog("\t初始化服务框架(web环境)......");
        else
        	EventLog.debugLog("\t初始化服务框架(非web环境)......");
        SpringWebContext.load();
    }

    public void reset(){
        SpringWebContext.close();
    }

    protected String getConfigFileName()
    {
        return "";
    }

    protected String[] listKeyNames()
    {
        return new String[0];
    }

    /**
     * The config file name and key list are empty, and only the single services. entry is reported
     * here.
     */
    public String[] getConfigFiles()
    {
        return (new String[] {
            "services."
        });
    }
   
}
