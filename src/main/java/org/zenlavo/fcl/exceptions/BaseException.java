package org.zenlavo.fcl.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.zenlavo.fcl.security.EventLog;

/**
 * 应用程序基础异常
 *
 */
public class BaseException extends Exception {
  private Throwable nestException;

  /**
   * Creates a new BaseException with no message.
   */
  public BaseException() {
    super();
    BaseException.logDebugInfo(this);
  }

  /**
   * Creates a new BaseException with <i>msg</i> as the message.
   *
   * @param msg the message to associate with this BaseException object
   */
  public BaseException(String msg) {
    super(msg);
    BaseException.logDebugInfo(this);
  }

  /**
   * 用一个子异常构造异常
   * @param cause Throwable 子异常
   */
  public BaseException(Throwable cause){
    super(cause);
    this.nestException = cause;
    if(cause instanceof BaseException == false)
      BaseException.logDebugInfo(this);
  }

  /**
   * 用异常信息和子异常构造异常
   * @param msg String 异常信息
   * @param cause Throwable 子异常
   */
  public BaseException(String msg, Throwable cause){
    super(msg, cause);
    this.nestException = cause;
    if(cause instanceof BaseException == false)
      BaseException.logDebugInfo(this);
  }

  protected boolean noNestException(){
    if(this.nestException == null)
      return true;
    else
      return false;
  }

  public String getMessage(){
    if(this.noNestException())
      return this.getClass().getName() + ":" + super.getMessage();
    return super.getMessage();
  }

  public static void logDebugInfo(Throwable e){
    EventLog log = EventLog.getExceptionLog();
    log.log(e);
  }

  /**
   * 对内部异常对象的调用进行中转
   */
  public void printStackTrace( ){
    if(this.noNestException())
      super.printStackTrace();
    else{
      this.nestException.printStackTrace();
    }
  }

  /**
   * 对内部异常对象的调用进行中转
   * @param ps PrintStream
   */
  public void printStackTrace(PrintStream ps){
    if(this.noNestException())
      super.printStackTrace(ps);
    else{
      this.nestException.printStackTrace(ps);
    }
  }

  /**
   * 对内部异常对象的调用进行中转
   * @param pw PrintWriter
   */
  public void printStackTrace(PrintWriter pw){
    if(this.noNestException())
      super.printStackTrace(pw);
    else{
      this.nestException.printStackTrace(pw);
    }
  }

  /**
   * 对内部异常对象的调用进行中转
   * @return String
   */
  public String toString(){
    if(this.noNestException())
      return super.toString();
    else{
      return this.nestException.toString();
    }
  }



}
