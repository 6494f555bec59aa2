/*
 * Starts and stops the platform through static methods that share the INITED and STOPPED flags and
 * SystemConfig fields. start resolves a home path, loads the logging configuration, then wraps
 * System.out and System.err while loadConfigs reads system.xml, sets up the config finders, runs
 * the init loaders it lists and loads auto-code resources. The outcome goes to SystemConfig.state:
 * 1 on success and -1 on failure, and it stays 0 if logging could not load. stop clears the finder
 * caches and the resource store. The full start sequence runs only on the first call, since
 * nothing resets INITED.
 */
package org.zenlavo.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.zenlavo.bizatom.BizAtomEngine;
import org.zenlavo.fcl.configs.ConfigCacher;
import org.zenlavo.fcl.configs.ConfigFinder;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.fcl.configs.loaders.XMLConfigLoader;
import org.zenlavo.fcl.resource.MCResourceStore;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.syscfg.SystemLoader;
import org.zenlavo.fcl.syscfg.loaders.Log4jConfigLoader;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.util.xmlcode.XmlAutoCodeParse;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.sim.SimHttpServletRequest;

/**
 * 平台的启动管理入口。
 */

public class PlatForm{

    /**
     * Set to true before anything is loaded, so it is also true after a failed start; isStarted
     * reports that start ran, and SystemConfig.state tells whether it worked.
     */
    private static boolean INITED = false;
    private static boolean STOPPED = false;

    public static boolean isStarted(){
        return INITED;
    }
    
    public static boolean isStopped(){
    	return STOPPED;
    }

    public static void start(String CMBRHomePath, boolean appCluster){
        // Reset on every call, so a repeated call that skips initialization still leaves state at
        // 0 rather than at the earlier result.
        SystemConfig.state = 0;

        if(!INITED){
            //平台的初始化
            INITED = true;
            STOPPED = false;
            SystemConfig.RootPath = CMBRHomePath;

             //装载日志子系统配置
            Log4jConfigLoader loader = new Log4jConfigLoader();
            loader.setAppCluster(appCluster);
            loader.load();

            // If logging fails, no configuration is loaded and state stays 0.
            if(!loader.isError()){

                // The original streams are kept so the finally block can restore them even when
                // loading throws.
                java.io.PrintStream prt = System.out;
                java.io.PrintStream errPrt = System.err;

                try{

                    System.setOut( new StartupInfoPrintStream(prt, false));
                    System.setErr( new StartupInfoPrintStream(errPrt, true));

                     //装载所有配置参数
                    PlatForm.loadConfigs();
                    SystemConfig.state = 1;
                }
                catch(Throwable thr){
                	// Any Throwable, Errors included, is stored as text and marked with state -1,
                	// so start itself does not throw on loading failures.
                	SystemConfig.startException = StringUtil.throwableToString(thr);
                    SystemConfig.state = -1;
                }
                finally{
                    System.setOut(prt);
                    System.setErr(errPrt);
                }
            }else{
                System.err.println("因为日志子系统无法初始化，平台未启动！");
            }
        }
    }
    /**
     * Same as the two-argument start with appCluster false.
     */
    public static void start(String CMBRHomePath){
        start(CMBRHomePath, false);
    	
    }

    /**
     * Sets STOPPED but leaves INITED true, so calling start afterwards does not reload anything.
     */
    public static void stop(){

    	//清除配置信息
    	freeConfigCachers();
    	
    	//清除资源存储
    	MCResourceStore.clear();
    	
    	STOPPED = true;
    	
    }

    /**
     * Looks up the engine for the given login and delegates to it; anything the engine throws
     * reaches the caller.
     */
    public static Object exceuteBizAtom(UserLogin login, String name, Object param) throws Throwable {

        BizAtomEngine engine = BizAtomEngine.getBizAtomEngine(login);
        return engine.executeBizAtom(name,param);
    }

    /**
     * Returns a new simulated request on each call.
     */
    public static SimHttpServletRequest getRequest() {
        return new SimHttpServletRequest();
    }

    public static void start(){
        start(getCmbrHomePath());
    }

    /**
     * Uses the working directory, or the cmbr-home entry in its test.properties; for example with
     * user.dir /app and cmbr-home "/conf", the decoded "/conf/" starts with the separator and
     * becomes "/app/conf/", while a value without a leading separator is used as given.
     */
    private static String getCmbrHomePath() {
        String configPath = java.lang.System.getProperty("user.dir");
        System.out.println("当前工作目录:" + configPath);
        if (!configPath.endsWith(File.separator)) {
            configPath = configPath + File.separator;
        }

        String popFile = configPath + "test.properties";
        File file = new File(popFile);
        if (file.exists()) {
            // Any failure while reading the file is ignored, and the working directory is used
            // instead.
            try {
                Properties pop = new Properties();
                FileInputStream fileInput=new FileInputStream(file);
                pop.load(fileInput);
                String value = (String) pop.get("cmbr-home");
                if(value!=null && !value.equals("")){
                    String path = StringUtil.URLDecoding(value);
                    if (!path.endsWith(File.separator)) {
                        path += File.separator;
                    }
                    if (path.startsWith(File.separator)) {
                        path = configPath + path.substring(1, path.length());
                    }
                    configPath = path;
                }
            } catch (Exception e) {
            }
        }
        return configPath;
    }

    /**
     * Works in this order: finders from runtime/finders, system parameters, the init loaders, then
     * auto-code resources from dbenv/autocode.
     */
    public static void loadConfigs(){

        XMLConfigLoader loader = new XMLConfigLoader();
        CMBRXMLDocument document = (CMBRXMLDocument)loader.load("system.xml");

        FinderConfigurature.configurate(document.getRoot().getChildNode("runtime").getChildNode("finders"));
        SystemConfig.initSysParameters();

        //执行初始化事务
        SystemLoader[] loaders = PlatForm.getSystemLoaders(document);
        int nCount = loaders.length;
        for (int i = 0; i < nCount; i++) {
            SystemLoader ld = loaders[i];
            // Slots left null by a class that failed to load are skipped, and so are loaders that
            // report they cannot execute.
            if ((ld != null) && (ld.canExecute()))
                ld.load();
        }


        // 自增代码的初始化
        CMBRXMLNode xmlautocode_node = document.getRoot().getChildNode("dbenv").getChildNode("autocode");
        org.zenlavo.fcl.util.xmlcode.XmlAutoCodeParse.loadAutoCodeResources(xmlautocode_node);
    }
    
    /**
     * 清除配置检索器所持有的配置数据的缓存，使之重新载入。
     */
    public static void freeConfigCachers() {
        // Only finders that hold a cacher are cleared.
        ConfigFinder[] finders = ConfigFinderFactory.listConfigFinders();
        int size = finders.length;
        for(int i =0;i<size;i++){
          ConfigCacher cacher = finders[i].getConfigCacher();
          if( cacher != null){
            cacher.clear();
          }
        }
    }
    
    
    
    
    /**
     * 获取系统配置类列表。
     *
     * @param document
     *            CMBRXMLDocument
     * @return SystemLoader[]
     */
    public static SystemLoader[] getSystemLoaders(CMBRXMLDocument document) {

        // Each runtime/init-loaders child names a class in its class attribute, or in its text
        // when that attribute is empty; a missing document or section gives an empty array.
        if (document != null) {
            CMBRXMLNode node = document.getRoot().getChildNode("runtime");
            if (node != null) {
                node = node.getChildNode("init-loaders");
                if (node != null) {
                    int nCount = node.getChildNodesCount();
                    SystemLoader[] rets = new SystemLoader[nCount];
                    for (int i = 0; i < nCount; i++) {
                        CMBRXMLNode temp = node.getChildNode(i);
                        String clsName = temp.getAttributeValue("class");
                        if ("".equals(clsName))
                            clsName = temp.getNodeValue();
                        try {
                            SystemLoader loader = (SystemLoader) Class
                                    .forName(clsName).newInstance();
                            loader.setItemConfig(temp);
                            rets[i] = loader;
                        } catch (Exception e) {
                            // The slot stays null so that indexes still match the configuration
                            // order, and loadConfigs skips it.
                            rets[i] = null;
                            System.err.println("初始化配置类失败：[" + clsName + "]！");
                        }
                    }
                    return rets;
                }
            }
        }
        return new SystemLoader[0];
    }
}
