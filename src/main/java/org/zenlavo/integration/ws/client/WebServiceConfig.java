/*
 * Configuration of one web service: its alias, its address, free-form properties and its operation
 * configs, looked up by operation name.
 */
package org.zenlavo.integration.ws.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 一个 WebService 的配置(webservices.xml 中的一个 ws 节点):
 * 别名、地址、属性和按方法名登记的方法配置.
 */
public class WebServiceConfig {

    protected String name;
    protected String url;
    protected Properties properties = new Properties();
    //方法名 到 MethodConfig 的映射
    protected Map methods = new HashMap();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Properties getProperties() {
        return properties;
    }

    public void addProperty(String name, String value) {
        // Adding the same property name again overwrites the earlier value.
        properties.setProperty(name, value);
    }

    /**
     * 登记方法配置,以方法名为键
     */
    public void addMethod(MethodConfig method) {
        // The key is the method's name at the moment of adding, so setName must be called first; a
        // second method with the same name replaces the first.
        methods.put(method.getName(), method);
    }

    /**
     * 取得方法配置
     * @param operationName 方法名
     * @return 没有配置该方法时返回null
     */
    public MethodConfig getMethod(String operationName) {
        // Case-sensitive HashMap lookup; a null name finds only a method that was registered under
        // a null name.
        return (MethodConfig) methods.get(operationName);
    }
}
