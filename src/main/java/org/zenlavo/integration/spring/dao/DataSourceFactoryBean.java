package org.zenlavo.integration.spring.dao;

import org.zenlavo.dao.DBConnectionFactory;
import org.springframework.beans.factory.FactoryBean;

/**
 * 文 件 名： DataSourceFactoryBean.java
 * 文件功能： FactoryBean--dataSource的工厂
 */

public class DataSourceFactoryBean implements FactoryBean
{
    
    static Class dbConnectionClass;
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
        return DBConnectionFactory.createDBConnection(this.dataSource);
    }

    public Class getObjectType()
    {
        Class c = dbConnectionClass;
        if(c == null)
        {
            try
            {
                c = Class.forName("org.zenlavo.dao.DBConnection");
            }
            catch(ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            dbConnectionClass = c;
        }
        return c;
    }

    //FactoryBean 接口函数
    public boolean isSingleton()
    {
        return false;
    }
}
