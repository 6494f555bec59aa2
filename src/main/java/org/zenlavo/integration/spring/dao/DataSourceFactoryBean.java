/*
 * A Spring FactoryBean that builds a DBConnection through DBConnectionFactory for the data source
 * name set by setDataSource. Because isSingleton returns false, each request for the bean gets a
 * new connection.
 */
package org.zenlavo.integration.spring.dao;

import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.springframework.beans.factory.FactoryBean;

/**
 * 文 件 名： DataSourceFactoryBean.java
 * 文件功能： FactoryBean--dataSource的工厂
 */

public class DataSourceFactoryBean implements FactoryBean
{
    
    protected String dataSource = "";

    public DataSourceFactoryBean(){}
    
    public void setDataSource(String dataSource)
    {
        this.dataSource = dataSource;
    }

    //FactoryBean 接口函数   用户获得这个对象
    public Object getObject()
        throws Exception
    {
        // Spring calls this for each bean lookup; the result depends on the name injected through
        // setDataSource.
        return DBConnectionFactory.createDBConnection(this.dataSource);
    }

    public Class getObjectType()
    {
        return DBConnection.class;
    }

    //FactoryBean 接口函数
    public boolean isSingleton()
    {
        return false;
    }
}
