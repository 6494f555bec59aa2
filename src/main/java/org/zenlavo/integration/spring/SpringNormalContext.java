/*
 * Lazily builds and caches a file-system Spring context from the same services XML list the web
 * loader finds. It is kept apart from SpringWebContext's context, and both methods are
 * synchronized so all callers share one instance.
 */
package org.zenlavo.integration.spring;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 文 件 名： SpringNormalContext.java
 * 文件功能： 按需创建基于文件系统配置的Spring容器
 */
public class SpringNormalContext{
    
    private static FileSystemXmlApplicationContext beanFactory = null;
    
    private static void init(){
        String[] locations = SpringWebContext.getSpringLocations(false);
        beanFactory = new FileSystemXmlApplicationContext(locations);
    }
    
    public static synchronized BeanFactory getBeanFactory(){
        if(beanFactory == null) init();
        return beanFactory;
    }
    
    public static synchronized void close(){
        if(beanFactory != null){
            beanFactory.close();
            // Clearing the field lets the next getBeanFactory call build a fresh context.
            beanFactory = null;
        }
    }
    

}
