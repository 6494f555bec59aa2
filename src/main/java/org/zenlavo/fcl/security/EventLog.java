/*
 * Wraps log4j Loggers so that each wrapper's fixed level code chooses which log4j method writes
 * its messages. The static initializer builds five shared instances and registers them by
 * upper-cased logger name in hsLogs. getEventLog reads that table and otherwise builds a new
 * instance. The static shortcuts fetch a shared instance and call log, which runs logUserInfo and
 * then log2. SQL-level messages are also copied to the debug instance.
 */
package org.zenlavo.fcl.security;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 动态写日志的类.可以为每一个日志文件配置日志级别.
 */
public final class EventLog {
    private Logger log=null;

    private int logLevel=DEBUG_LEVEL;
    private static final String RunLog = "RunLog";
    
    private static final String DebugLog = "DebugLog";
    private static final String WarningLog = "WarningLog";
    public static final String ExceptionLog = "ExceptionLog";
    private static final String SqlLog = "SqlLog";
    private static final String StartupLog="Startup"; //启动的日志.
    
    public final static int DEBUG_LEVEL = 0;
    public final static int WARNING_LEVEL = 3;
    public final static int RUN_LEVLE = 5;
    public final static int EXCEPTION_LEVEL = 7;
    public final static int SQL_LEVEL = 9;

    private static EventLog debugLog;
    private static EventLog runLog;
    private static EventLog warningLog;
    private static EventLog exceptionLog;
    private static EventLog sqlLog;
    /**
     * Keys are upper-cased logger names, and only the Logger-taking constructor adds entries, so
     * the five instances from init are the only ones stored here.
     */
    public static Hashtable hsLogs = new Hashtable();
    static {
        init();
    }
    private EventLog(Logger logger,int logLevel ) {
        this.log = logger;
        this.logLevel=logLevel;
        // With additivity off, messages go only to appenders set on this logger, not also to
        // parent or root appenders.
        log.setAdditivity(false); //不再被父的层次（分类）中被继承下来.
        hsLogs.put(logger.getName().toUpperCase(), this);
    }
    private EventLog(String logName,int logLevel ) {
       this.log=getLogger(logName);
       this.logLevel=logLevel;
    }
    private EventLog() {

    }
    private static Logger getLogger(String name)
    {
    	return Logger.getLogger(name);
    }
    private static void init() {        
        debugLog = new EventLog(getLogger(DebugLog),DEBUG_LEVEL);
        runLog = new EventLog(getLogger(RunLog), RUN_LEVLE);
        warningLog = new EventLog(getLogger(WarningLog), WARNING_LEVEL);
        exceptionLog = new EventLog(getLogger(ExceptionLog), EXCEPTION_LEVEL);
        sqlLog = new EventLog(getLogger(SqlLog), SQL_LEVEL);
    }
    /**
     * 根据日志名字与日志的级别来确定具体的日志文件在那里.
     * @param logName String
     * @param logLevel int
     * @return EventLog
     */
    public static EventLog getEventLog(String logName,int logLevel)
    {
      // The lookup ignores case: "debuglog" finds the DebugLog instance, and that instance keeps
      // DEBUG_LEVEL whatever logLevel was passed.
      EventLog log=(EventLog)hsLogs.get(logName.toUpperCase()); //不区分大小写
      // A miss builds an instance with the given level but does not store it, so later calls build
      // another one over the same log4j Logger.
      if(log==null)
        log=new EventLog(logName,logLevel);
      return log;
    }
    public static EventLog getDebugLog() {
        return debugLog;
    }

    public static EventLog getSqlLog() {
        return sqlLog;
    }

    public static EventLog getWarningLog() {
        return warningLog;
    }
    public static EventLog getRunLog() {
        return runLog;
    }

    public static EventLog getExceptionLog() {
        return exceptionLog;
    }
    protected void logUserInfo() {
    }
    /**
     * 写入日志消息(写入前先调用logUserInfo).
     * @param message Object
     */
    public void log(Object message) {
        logUserInfo();
        log2(message);
    }
    /**
     * A level code matching none of the five constants writes nothing.
     */
    protected void log2(Object message){
          if(logLevel==DEBUG_LEVEL)
            this.log.debug(message);
          else if(logLevel==SQL_LEVEL)
          {
            // An SQL message is written at debug on the SqlLog logger, then again through the
            // debug instance's log2, which skips logUserInfo.
            this.log.debug(message);
            EventLog elog=getDebugLog();
            elog.log2(message);

          }else if(logLevel==WARNING_LEVEL)
            this.log.warn(message);
          else if(logLevel==RUN_LEVLE)
            this.log.info(message);
          else if(logLevel==EXCEPTION_LEVEL)
            this.log.error(message);
    }
    public boolean isLogEnabled()
    {
      // Follows the same level-to-method mapping as log2.
      if(logLevel==DEBUG_LEVEL)
        return log.isDebugEnabled();

      else if(logLevel==SQL_LEVEL)
      {

         // For SQL level only this logger's debug setting is checked, even though log2 also writes
         // to the debug instance.
         return this.log.isDebugEnabled();

      }else if(logLevel==RUN_LEVLE)
        return log.isInfoEnabled();
      else if(logLevel==WARNING_LEVEL)
        return log.isEnabledFor(Level.WARN);

      else if(logLevel==EXCEPTION_LEVEL)
        return log.isEnabledFor(Level.ERROR);
      // Unknown level codes report enabled even though log2 writes nothing for them.
      return true;
    }
    //-----------------------------------------------------------------------
    // 快捷方法，直接取得一个日志的对象，然后写入．
    //-----------------------------------------------------------------------
    public static void sqlLog(Object msg)
    {
      EventLog log=getSqlLog();
      log.log(msg);
    }
    public static void debugLog(Object msg)
    {
      EventLog log=getDebugLog();
      log.log(msg);
    }
    public static void warningLog(Object msg)
    {
      EventLog log=getWarningLog();
      log.log(msg);
    }
    public static void runLog(Object msg)
    {
      EventLog log=getRunLog();
      log.log(msg);
    }
    public static void exceptionLog(Object msg)
    {
      EventLog log=getExceptionLog();
      log.log(msg);
    }
    /**
     * 取启动日志.
     */
    public static EventLog getStartupLog()
    {
    	// "Startup" is never registered in hsLogs, so each call returns a new DEBUG_LEVEL
    	// instance.
    	return getEventLog(StartupLog, DEBUG_LEVEL);
    }
}
