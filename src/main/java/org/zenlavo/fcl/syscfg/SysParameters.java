package org.zenlavo.fcl.syscfg;

import java.util.Map;

import org.zenlavo.fcl.parameter.Parameters;
import org.zenlavo.fcl.util.ValueList;

/**
 * 本类用来保存系统配置参数，只是起到一个全局的配置参数的作用
 * 要添加新的配置参数可以直接调用setParameter(key,value)方法
 * 或者添加configs/system.xml中的以下几个配置节点
 * <xmp>
 * <runtime >
 *  <parameters version="1.0">
 *   <KeyName>KeyValue</KeyName>
 *  </parameters>
 * </runtime>
 * </xmp>
 * 每个节点代表一个配置参数。
 * <pre>
 * 配置节点的名称必填
 * 不含Map<String,Object>类型的节点是以String类型返回
 * 含有Map<String,Object>类型的节点将以Map的结构返回
 * </pre>

 */
public class SysParameters{

    private ValueList lst = new ValueList();

    //一些系统常量
    /**
     * 在角色认可后，是否加载组角色配置，布尔型，true:加载，false:不加载
     */
    public static final String LOADCOMACL = "loadcomacl";     //在角色认可后，是否加载组角色配置，布尔型，true:加载，false:不加载
    /**
     * 启动时是否加载子数据集，布尔型，true:加载，false:不加载
     */
    public static final String LOADSUBDATA = "loadsubdata";    //启动时是否加载子数据集，布尔型，true:加载，false:不加载

    public SysParameters() {
    }

    public String[] getParameterNames() {
    	return lst.getKeys();
    }

    /**
     * 设置参数，以便以后使用
     * @param paramName
     * @param paramValue
     */
    public void setParameter(String paramName, Object paramValue) {
      lst.add(paramName.toUpperCase(), paramValue);
    }

    /**
     * 获取普通型参数，参数值以String类型返回，
     * 本地找不到时从Parameters中查询
     * 查询不区分大小写
     * @param paramName 要取得参数的名称
     * @return 返回String类型的参数值
     */
    public String getParameter(String paramName) {
        Object temp = lst.get(paramName.toUpperCase());
        if (temp != null) {
            return temp.toString();
        } else {
        	return Parameters.getParameter(paramName);
        }
    }
    
    
    /**
     * 取得类型型参数，类型型参数的值被认为是一个Map<String,Object>类型的值
     * 只要对应的key有这样类型的节点就可以取得。
     * 查询不区分大小写
     * @param paramName 参数名称
     * @return 如果查询到返回Map<String,Object>类型，否则从Parameters中查询
     */
    public Map getMapParameter(String paramName) {
        Object temp = lst.get(paramName.toUpperCase());
        if (temp != null) {
            return (Map) temp;
        } else {
        	return Parameters.getMapParameter(paramName);
        }
    }
    
    
    /**
     * 取得类型或者普通参数，如果参数类型不为String[]保证把参数值转化为String[]类型（只有一个元素），如果找不到则从Parameters中查询
     * 查询不区分大小写
     * 
     * @param paramName 参数名称
     * @return 如果查询到返回String[]类型，否则从Parameters中查询
     */    
    public String[] getParameters(String paramName) {
    	Object value=lst.get(paramName.toUpperCase());
    	
    	if(value!=null)
    		if(!(value instanceof String[]))
    			return new String[]{value.toString()};
    	String[] temp= (String[])value;
        if (temp != null) {
            return temp;
        }else{
        	return Parameters.getParameters(paramName);
        }
    }
}
