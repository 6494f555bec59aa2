/*
 * Holds shared string keys: a cache key prefix and a configuration key for page-level field
 * permission control, plus the names of system parameters such as project name, versions,
 * framework path, locale ID and home path.
 */
package org.zenlavo.sysconsts;

/**
 * 系统管理员参数常量
 * <p>Description:管理员可以进行配置的参数映射
 */
public class SystemConstants {
    /**
     * Public no-argument constructor; the class holds only static constants, so an instance
     * carries no state.
     */
    public SystemConstants() {
    }
    /////////////////////////////////////////////////////////
    //页面权限控制向缓存放置的key前缀
    //前缀能保证与其他内容命名不冲突
    public static final String PRE_PROTECTEDFIELD = "pre-protectedfield";
    //页面中进行权限互斥控制的字段配置的key
    public static final String KEY_CMBR_PROTECTEDFIELDS =
            "cmbr.protectedfields";

    //系统参数名称
    //页面权限过滤数据字段掩码
    public static final String PARAM_MASKOFFILTEREDFIELD =
            "mask4filteredfield";

    //应用名称
    public static final String PARAM_PROJECTNAME = "projectname";
    //基础平台版本
    public static final String PARAM_BASEBIZVERSION = "base.biz.version";
    //应用版本
    public static final String PARAM_VERSION = "version";
    //框架插件包路径
    public static final String PARAM_FRAMEWORKPATH = "FrameworkPath";
    //本地化ID
    public static final String PARAM_LOCALID = "localid";
    
    //HOME系统参数名称
    public static final String CMBR_HOME_PATHNAME = "cmbr-home";
}
