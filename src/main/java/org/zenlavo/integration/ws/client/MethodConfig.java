/*
 * Holds one web service operation: its name, its parameters as name-to-type pairs and its return
 * type.
 */
package org.zenlavo.integration.ws.client;

import org.zenlavo.fcl.util.ValueList;

/**
 * WebService 一个方法的配置: 方法名、有序的参数(参数名 -> 类型名)和返回类型.
 */
public class MethodConfig {

    protected String name;
    protected ValueList parameters = new ValueList();
    /**
     * The return type is string until setReturnType is called.
     */
    protected String returnType = "string";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 按顺序加入参数
     * @param name 参数名
     * @param type 类型名,如 string、int,或"命名空间:本地名"
     */
    public void addParameter(String name, String type) {
        // Parameters are kept in the order of the calls, which is the order the operation expects
        // them in.
        parameters.add(name, type);
    }

    public ValueList getParameters() {
        return parameters;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }
}
