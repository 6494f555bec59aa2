/*
 * Looks up a Spring bean by name in the shared context built by SpringWebContext.load, and throws
 * a RuntimeException if no context exists yet.
 */
package org.zenlavo.integration.spring;

import org.springframework.beans.factory.BeanFactory;

/**
 * 文 件 名： ServiceFactory.java
 * 文件功能： 获得Spring服务
 */
public class ServiceFactory
{
    public ServiceFactory(){}
    
    public static Object getService(String serviceName){
        BeanFactory bf = SpringWebContext.getApplicationContext();
        if(bf != null)
            return bf.getBean(serviceName);
        else
            throw new RuntimeException("服务框架未正确初始化!");        
    }

}
