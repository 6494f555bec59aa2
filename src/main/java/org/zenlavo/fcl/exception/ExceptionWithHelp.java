/*
 * Unchecked exception base that carries a help id alongside the usual message and cause. Each
 * constructor passes its message or cause to RuntimeException and stores the id, which getHelpId
 * returns.
 */
package org.zenlavo.fcl.exception;

/**
 * 异常类基类
 */

public class ExceptionWithHelp extends RuntimeException
{


  /**
   * Each constructor overwrites this default with its argument, even when that argument is null.
   */
  protected String helpId="";
  /**
   * 构造函数
   */
  public ExceptionWithHelp(String helpId)
  {
    super();
    this.helpId=helpId;
  }

  /**
   * 构造函数
   */
  public ExceptionWithHelp(String message,String helpId)
  {
    super(message);
    this.helpId=helpId;
  }

  /**
   * 构造函数
   */
  public ExceptionWithHelp(Throwable cause,String helpId)
  {
    super(cause);
    this.helpId=helpId;
  }

  /**
   * 构造函数
   */
  public ExceptionWithHelp(String message,Throwable cause,String helpId)
  {
    super(message,cause);
    this.helpId=helpId;
  }



  /**
   * 取得帮助id
   * @return 帮助id
   */
    public String getHelpId()
    {
        return this.helpId;
    }

}
