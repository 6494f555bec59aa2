/*
 * Holds process-wide settings in static fields, builds file paths from RootPath, and keeps
 * per-thread login and module values in ThreadLocals. System parameters are built lazily:
 * getSysParameters calls initSysParameters, which reads runtime/parameters from system.xml through
 * getSysParametersFromConfig. It then optionally copies in values from a ParametersProvider class
 * named by the "parameters-provider" parameter. refreshSysParameters clears the cached object so
 * the next call rebuilds it. The path getters nest, with getAppRootPath as the base for
 * getConfigPath and getConfigPath as the base for the data-source, resource and extra-sql paths.
 */
package org.zenlavo.fcl.syscfg;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 系统参数集，避免使用硬编码的使用引用端的代码变化
 */
public final class SystemConfig {

    //启动标志
    public static int state = 1;

    //启动失败异常
    public static String startException = "";
    /**
     * Null until first asked for or set; getTargetLocale then fills it with the JVM default
     * locale.
     */
    private static Locale TargetLocale = null;

    //当前线程的模块
    private static ThreadLocal currentModule = new ThreadLocal();

    //sysParameters的提供者
	private static ParametersProvider parametersProvider=null;
	
    private static String SystemVersion = "3.5(061201)"; //系统版本
    public static String BaseBizPlatformVersion = "1.8";//基础业务平台版本
    public static String ServerIp = "127.0.0.1";//服务器地址
    public static String RootPath = File.separator;//系统当前路径
    private static SysParameters sysParams = null;
    public static String AppName = ""; //应用名称
    public static String AppVersion = "";//应用版本
    public static String StartTime = "";//启动时间
    public static String webRootPath = "";//web应用路径
    public static String LocalId = ""; //路由id,如果不用可以为空,路由应该写在path最前面，在最前面加一个符号'_'再加上id，比如_0
    public static boolean ForwardEnCoding = true; //forward过来的地址是否是转码请求，如果是，在转发时需要将下次再forward的path编码

    public static boolean AppCluster = false; //应用是否会集群
    public static boolean ParamEnCoding = true; //Bto参数是否编码,true则将参数内容编码
    public static String Encoding = "GB2312"; //系统编码
    public static String ContainerEncoding = "ISO-8859-1"; //容器编码
    public static String FrameworkPath = "";
    //是否有代码热部署
    public static boolean HotDeployed = false;
    //最近一次缓存失效的时间
    public static String LatestCacheInvalidateTime = "";
    public static ServletContext servletContext; //ServletContext
    public static final String ResourceLib = "resources";  //系统资源文件，主要用来存放多国语言的公共所需资源
    /**资源文件对应的配置文件名，不要修改
     */
    public static final String DataSourceCfgName = "datasource";   //数据源配置文件
    public static final String SystemCfgName = "system";    //系统配置文件
    public static final String AuthCfgName = "acl-fun";     //权限配置文件
    public static final String ExtraSQLCfgName = "sql";//其他硬编码
    public static final String ExtraSQLPathName = "extra-sql";
    public static final String SubDataSetCfgName = "subdataset";//子数据集
    public static final String FINDERS_NODE = "finders";//finders 节点
    public static final String CMBR_PATH="cmbr-home";//应用相对路径

    // 每个线程各自保存登录信息
    private static ThreadLocal userLogin = new ThreadLocal();

    /**
     * Only names with the case-sensitive prefix "systemproperty." are answered, otherwise null is
     * returned. After the prefix, projectname, version and FrameworkPath (any case) return the
     * fields AppName, AppVersion and FrameworkPath. Anything else goes to System.getProperty, e.g.
     * "systemproperty.user.home" reads "user.home".
     */
    public static String getSystemProperty(String prop) {
        String pre = "systemproperty.";
        if (prop.startsWith(pre)) {
            String propName = prop.substring(pre.length());
            if(propName.equalsIgnoreCase("projectname"))
                return SystemConfig.AppName;
            if(propName.equalsIgnoreCase("version"))
                return SystemConfig.AppVersion;
            if(propName.equalsIgnoreCase("FrameworkPath"))
                return SystemConfig.FrameworkPath;
            return System.getProperty(propName);
        } else {
            return null;
        }
    }

    public static String getUploadPath() {
        // No separator is put before "uploads", so webRootPath must already end with one.
        return new StringBuffer(webRootPath).append("uploads").append(File.separator).
                toString();
    }

    /**
     * Returns whatever this thread last stored with setUserLogin, or null if it stored nothing.
     */
    public static UserLogin getUserLogin() {
        return (UserLogin) (SystemConfig.userLogin.get());
    }

    public static void setUserLogin(UserLogin login) {
        SystemConfig.userLogin.set(login);
    }
    
    
    public static void setCurrentModule(Object module){
    	currentModule.set(module);
    }
    
    
    public static Object getCurrentModule(){
    	return currentModule.get();
    }

    public SystemConfig() {
    }
    
    
    public static String getRootPath(){
    	return RootPath;
    }

    public static String getLogPath() {
        return new StringBuffer(getAppRootPath()).append(File.separator).append("log").append(
                File.separator).
                toString();
    }

    public static String getConfigPath() {
        return new StringBuffer(getAppRootPath()).append("configs").append(
                File.separator).
                toString();
    }

    public static String getResourcePath() {
        return new StringBuffer(getConfigPath()).append(
                File.separator).append(ResourceLib).
                append(
                File.separator).toString();
    }

    public static String getAppRootPath() {
        // Base of the other application paths: with the default RootPath and '/' as separator this
        // yields "/cmbr-home/", making getConfigPath "/cmbr-home/configs/" and
        // getDataSourceFilePath "/cmbr-home/configs/datasource.xml".
        return new StringBuffer(RootPath).append(CMBR_PATH).append(
                File.separator).
                toString();
    }

    public static String getDataSourceFilePath() {
        return new StringBuffer(getConfigPath()).append(DataSourceCfgName).
                append(".xml").
                toString();
    }

    public static String getExtraSQLPath() {
        return new StringBuffer(getConfigPath()).append(ExtraSQLPathName).
                append(
                File.separator).toString();
    }

    public static Locale getTargetLocale() {
        if (TargetLocale == null) {
            TargetLocale = Locale.getDefault();
        }
        return TargetLocale;
    }

    public static void setTargetLocale(String language, String country,
                                       String variant) {
        // An empty language leaves the current locale unchanged; language must not be null, since
        // equals is called on it.
        if (!language.equals("")) {
            TargetLocale = new Locale(language, country, variant);

        }
    }

    public static String getSystemVersion() {
        return SystemVersion;
    }

    public static void initSysParameters() {
        // Runs only while nothing is cached, so repeated calls reuse the same SysParameters until
        // refreshSysParameters clears it.
        if (SystemConfig.sysParams == null) {
            sysParams = getSysParametersFromConfig(); //从配置文件中取得基本配置信息
            String paramsProviderClass=sysParams.getParameter("parameters-provider");
			// Only an empty string skips the provider step; any other value is treated as a class
			// name.
			if (!"".equals(paramsProviderClass)) {
				try {
					parametersProvider = (ParametersProvider) ReflectSupport
							.newObject(paramsProviderClass);
                    SysParameters params=null;
                    if(parametersProvider!=null)
                        params=parametersProvider.getSysParameters();

					if (params != null) {
                        String [] names=params.getParameterNames();
                        // Each provider parameter is read back through getParameter, so it is
                        // stored as its String form and not as its original object.
                        for(int i=0,len=names.length;i<len;i++){
                            String value=params.getParameter(names[i]);
                            sysParams.setParameter(names[i],value);
                        }
					}

				} catch (Throwable thr) {
					thr.printStackTrace();
					EventLog.exceptionLog(thr);
				}
			}
        }

    }

    public static void refreshSysParameters() {
        // Clearing the field first is what makes initSysParameters rebuild from system.xml and the
        // provider.
        SystemConfig.sysParams = null;
        getSysParameters();
    }

    /**
     * Every static parameter getter goes through here, so the first parameter lookup triggers
     * loading.
     */
    public static SysParameters getSysParameters() {
    	initSysParameters();
        return sysParams;
    }


    public static String getParameter(String name){
    	return getSysParameters().getParameter(name);
    }
    
    public static String[] getParameters(String name){
    	return getSysParameters().getParameters(name);
    }
    
    
    public static Map getMapParameter(String name){
    	return getSysParameters().getMapParameter(name);
    }
    
    
    /**
     * 取得system.xml配置文件中的配置信息，配置根节点为runtime
     * @return SysParameters
     */
    public static SysParameters getSysParametersFromConfig(){
      // When called from initSysParameters the cache is always empty, so the file is read; later
      // outside callers get the cached object.
      if (SystemConfig.sysParams == null) {
		    CMBRXMLDocument document = ConfigUtil.getXMLConfig(SystemConfig.SystemCfgName + ".xml");
		    SysParameters params = new SysParameters();
		
		    // A missing file, or a missing runtime or parameters node, yields an empty
		    // SysParameters and no error.
		    if (document != null) {
		        CMBRXMLNode node = document.getRoot().getChildNode("runtime");
		        if (node != null) {
		            node = node.getChildNode("parameters");
		
		            if (node != null) {
		                int nCount = node.getChildNodesCount();
		                for (int i = 0; i < nCount; i++) {
		                    CMBRXMLNode temp = node.getChildNode(i);
		                    Object valObject=temp.getNodeValueObject();
		                    // Names are upper-cased by setParameter, and the value object is kept
		                    // as-is, which is how map-valued nodes can later be read with
		                    // getMapParameter.
		                    params.setParameter(temp.getNodeName(),valObject);
		                }
		            }
		        }
		    }
		    return params;
		}else{
			return sysParams;
		}
    }

}
