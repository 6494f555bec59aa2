/*
 * Configures log4j at startup from log4j.properties in the system config directory, rewriting the
 * output file of six named appenders so that all logs land in one directory. load runs the whole
 * job under a lock on LogManager.class and skips it when a logger named ExceptionLog already
 * exists, so repeated calls do nothing once logging is set up. Failures, including a missing
 * properties file, are reported on stderr and recorded in the error flag rather than thrown.
 * canExecute always answers true, and the item config node is ignored.
 */
package org.zenlavo.fcl.syscfg.loaders;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.syscfg.SystemLoader;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 日志系统加载器。
 */
public class Log4jConfigLoader implements SystemLoader{
    /**
     * Set by load when the properties file is missing or configuration throws; callers read it
     * through isError.
     */
    private boolean error = false;
    /**
     * 是否多进程环境。
     */
    protected boolean appCluster = false;

    public Log4jConfigLoader() {
        super();
    }

    public void setAppCluster(boolean appCluster) {
        this.appCluster = appCluster;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void load() {
        System.out.println("正在初始化日志系统......");
        File logCfgFile = new File(new StringBuffer(SystemConfig.getConfigPath()).
                                   append("log4j.properties").toString());

        if (logCfgFile.exists()) {
            try {
                // Holding the lock across both the check and the configure keeps two loaders from
                // resetting log4j at the same time.
                synchronized (LogManager.class) {

                    // LogManager.exists returns null until a logger with that name has been
                    // created, which serves here as the sign that configuration has not happened
                    // yet.
                    if (LogManager.exists("ExceptionLog") == null) {
                        FileInputStream fInput = new FileInputStream(
                                logCfgFile);
                        Properties pop = new Properties();
                        pop.load(fInput);
                        fInput.close();
                        String log4jPath = "";
                        //支持配置文件中加入logpath,以便自定义日志输出目录
                        String custLogPath = pop.getProperty("logpath");

                        // An absent or empty logpath falls back to the root path plus
                        // cmbr-home/log/. A custom path is used as given, and file names are
                        // appended directly, so a path without a trailing slash merges with them.
                        if ((custLogPath == null) || ("".equals(custLogPath))) {
                            log4jPath += SystemConfig.getRootPath();
                            log4jPath += "cmbr-home/log/";
                        } else {
                            log4jPath += custLogPath;
                        }
                        //修改掉反斜杠
                        log4jPath = log4jPath.replaceAll("\\\\", "/");
                        System.out.println(new StringBuffer("	日志路径:").append
                                           (log4jPath).toString());

                        // Each appender File becomes the log directory plus a fixed name. With
                        // logpath C:\logs\, backslashes are already turned into slashes, so DL
                        // writes to C:/logs/Debug-log.log.
                        pop.setProperty("log4j.appender.DL.File",
                                        new StringBuffer(log4jPath).append(
                                "Debug-log.log").
                                        toString());
                        pop.setProperty("log4j.appender.RL.File",
                                        new StringBuffer(log4jPath).append(
                                "Run-Log.log").
                                        toString());
                        pop.setProperty("log4j.appender.EL.File",
                                        new StringBuffer(log4jPath).append(
                                "Exception-log.log").
                                        toString());
                        pop.setProperty("log4j.appender.WL.File",
                                        new StringBuffer(log4jPath).append(
                                "Warning-log.log").
                                        toString());
                        pop.setProperty("log4j.appender.RootAppender.File",
                                        new StringBuffer(log4jPath).append(
                                "Others-log.log").
                                        toString());
                        pop.setProperty("log4j.appender.SL.File",
                                        new StringBuffer(log4jPath).append(
                                "Sql-log.log").
                                        toString());
                        // The existing configuration is cleared first so the modified properties
                        // take full effect.
                        LogManager.resetConfiguration();
                        PropertyConfigurator.configure(pop);
                    } else {
                        System.err.println("日志系统已经初始化.....");
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, including I/O errors while reading the file, is printed and
                // flagged rather than propagated, so startup continues with logging left
                // unconfigured.
                System.err.println(new StringBuffer("初始化日志系统出错!{").append(e.
                        getMessage())
                                   .append("}").toString());
                e.printStackTrace();
                setError(true);
            }
        } else {
            System.err.println(new StringBuffer("日志路径不存在：").append(SystemConfig.
                    getConfigPath())
                               .append("log4j.properties").toString());
            setError(true);
        }
    }

    public boolean canExecute() {
        return true;
    }

    public void setItemConfig(CMBRXMLNode itemConfigNode) {
    }

}
