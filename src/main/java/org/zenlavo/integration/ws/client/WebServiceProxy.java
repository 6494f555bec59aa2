/*
 * Calls remote web services by alias using Apache Axis. WebServiceConfig entries go into one
 * static map shared by all callers, through addWebService, and clear empties it. invoke looks up
 * the alias and builds an Axis Call for the configured URL and operation.
 * prepareParametersAndReturnTypes then declares the parameters and return type from the
 * operation's MethodConfig, mapping each type name to an XSD QName through getType, before the
 * call is sent. A service must be registered before it is invoked.
 */
package org.zenlavo.integration.ws.client;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.zenlavo.fcl.util.ValueList;

/**
 * WebService代理类
 * <p id="class">
 * 功能入口：提供invoke统一调用不同的WebService
 * 封装底层：底层使用了Apache Axis框架实现
 * </p>
 */
public class WebServiceProxy  {

    /**
     * Keyed by WebServiceConfig.getName(); registering a second config with the same name replaces
     * the first.
     */
    protected static final Map webServices = new HashMap();

    /**
     * <p id="clear">
     * 功能描述：清除webService
     * </p>
     */
    public static void clear(){
        webServices.clear();
    }

    /**
     * <p id="addWebService">
     * 功能描述：加入WebService<br>
     * 该WebService在xml节点中存在
     * </p>
     * @param config
     */
    public static void addWebService(WebServiceConfig config){
        webServices.put(config.getName(), config);
    }

    /**
     * <p id="getProperties">
     * 功能描述：获取WebService的属性<br>
     * wsName类似"feeService"
     * </p>
     * @param wsName :类似"feeService"字符串
     * @return null:没有取到
     */
    public static Properties getProperties(String wsName){
        WebServiceConfig wsConfig = (WebServiceConfig)webServices.get(wsName);
        // The stored properties become the defaults of a new Properties object, so setProperty on
        // the returned object leaves the registered config unchanged.
        if(wsConfig != null)
            return new Properties(wsConfig.getProperties());
        else
            return null;

    }

    /**
     * <p id="invoke">
     * 功能描述：调用WebService的方法
     * 底层调用Apache Axis框架实现
     * </p>
     * @param wsName         :WebService的别名
     * @param methodOperation :配置文件中的方法名
     * @param params         :参数 必须是Object
     * @return Object        :WebService返回的Object
     * @throws Exception     :没有配置该WebService或调用失败
     */
    public static Object invoke(String wsName,String methodOperation,Object[] params) throws Exception{
        WebServiceConfig wsConfig = (WebServiceConfig)webServices.get(wsName);
        // An alias that was never registered fails with ClassNotFoundException("webservice " +
        // name) before any network work.
        if(wsConfig != null){
            Service service = new Service(); //创建工厂
            Call call =  (Call) service.createCall();// 创建Call对象
            call.setTargetEndpointAddress(new URL(wsConfig.getUrl()));//设置WS的目标地址
            call.setOperation(methodOperation);//设置调用的方法名
            // If the config has no entry for this operation, no parameters or return type are
            // declared and the call goes out without them.
            prepareParametersAndReturnTypes(call,wsConfig.getMethod(methodOperation));
            return call.invoke(params);//调用访问WS
        }else
            throw new ClassNotFoundException("webservice "+ wsName);
    }

    /**
     * <p id="invoke">
     * 功能描述：直接调用WebService 重载了上面的方法 这里只需要一个字符串参数<br>
     * 返回值按字符串返回
     * </p>
     * @param wsName              :WebService
     * @param methodOperation      :WebService中的方法
     * @param paramJSONObjectStr   :字符串参数
     * @return                    :String
     * @throws Exception          :没有配置该WebService或调用失败
     */
    public static String invoke(String wsName,String methodOperation,String paramJSONObjectStr) throws Exception{
        // The string is wrapped in a one-element array, and the reply is cast to String, so a
        // non-string reply throws ClassCastException.
        return (String)invoke(wsName,methodOperation,new Object[]{paramJSONObjectStr});
    }

    /**
     * <p id="prepareParametersAndReturnTypes">
     * 功能描述：给Call准备参数和返回类型
     * </p>
     * @param call          :Call
     * @param methodConfig  :MethodConfig
     */
    private static void prepareParametersAndReturnTypes(Call call, MethodConfig methodConfig){
        if (methodConfig != null) {
            ValueList params = methodConfig.getParameters();
            // Parameters are added in ValueList order, with the key as the parameter name and the
            // value as the type name, all as IN. The params array passed to invoke must follow
            // that order.
            int len = params.size();
            if (len > 0)
                for (int i = 0; i < len; i++) {
                    String name = params.getKey(i);
                    String type = params.getString(i);
                    QName xsdType = getType(type);
                    call.addParameter(name, xsdType, ParameterMode.IN);
                }
            String returnType = methodConfig.getReturnType();
            QName xsdType = getType(returnType);
            call.setReturnType(xsdType);
        }
    }

    /**
     * <p id="getType">
     * 功能描述：将类型名转换为XSD类型
     * </p>
     * @param type:类型名,或"命名空间:本地名"形式
     * @return:对应的QName,无法识别时为XSD_ANY
     */
    private static QName getType(String type) {
        // Matching ignores case. For example, "bigint" maps to XSD_DECIMAL, "bytearray" to
        // XSD_HEXBIN and "calendar" to XSD_DATETIME.
        if (type.equalsIgnoreCase("int"))
            return Constants.XSD_INT;
        if (type.equalsIgnoreCase("float"))
            return Constants.XSD_FLOAT;
        if (type.equalsIgnoreCase("double"))
            return Constants.XSD_DOUBLE;
        if (type.equalsIgnoreCase("string"))
            return Constants.XSD_STRING;
        if (type.equalsIgnoreCase("long"))
            return Constants.XSD_LONG;
        if (type.equalsIgnoreCase("short"))
            return Constants.XSD_SHORT;
        if (type.equalsIgnoreCase("boolean"))
            return Constants.XSD_BOOLEAN;
        if (type.equalsIgnoreCase("byte"))
            return Constants.XSD_BYTE;
        if (type.equalsIgnoreCase("bytearray"))
            return Constants.XSD_HEXBIN;
        if (type.equalsIgnoreCase("bigint"))
            return Constants.XSD_DECIMAL;
        if (type.equalsIgnoreCase("calendar"))
            return Constants.XSD_DATETIME;
        else {
            // Any other name is split on ':'. "ns:Order" gives a QName with namespace URI "ns" and
            // local part "Order", while a name with no colon or several colons gives XSD_ANY.
            String[] ntype = type.split(":");
            if (ntype.length == 2)
                return new QName(ntype[0], ntype[1]);
            else
                return Constants.XSD_ANY;
        }
    }
}
