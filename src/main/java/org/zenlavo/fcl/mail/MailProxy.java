/*
 * Sends a MailContent along a MailRoute through JavaMail's Transport. On the first send a session
 * is created from SMTP properties built from the route's host, with an authenticator when a user
 * name is set, and later sends reuse it. Each send fills a new MimeMessage with the content first,
 * then the route, and passes it to Transport.
 */
package org.zenlavo.fcl.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class MailProxy
{
  private String userName="";
  private String password="";
  private Properties pop;
  private MailRoute route;
  private MailContent content;
  private Session session=null;

  public MailProxy()
  {
  }

  public MailProxy(Session session)
  {
    this.session=session;
  }

  /**
   * Authentication is used exactly when the user name is non-empty; the password alone has no
   * effect.
   */
  private boolean mustAuth(){
    return !(this.userName.equals(""));
  }

  public void setUserName(String userName){
    this.userName = userName;
  }

  public void setPassword(String password){
    this.password = password;
  }


  /**
   * Built once from the route's SMTP host, so a route must be set first; setProperties replaces it
   * but has effect only before the session is created.
   */
  protected Properties getProperties()
  {
    if(this.pop==null)
    {
      this.pop=new Properties();
      pop.put("mail.smtp.host",this.route.getSmtpHost());
      if(mustAuth()){
        pop.setProperty("mail.smtp.auth", "true");
      }
    }
    return pop;
  }

  public void setProperties(Properties pop)
  {
    this.pop=pop;
  }

  public void setMailRoute(MailRoute route)
  {
    this.route=route;
  }

  public void setMailContent(MailContent content)
  {
    this.content=content;
  }

  public void send() throws SendFailedException
  {
    this.send(this.route,this.content);
  }

  public void send(MailRoute route,MailContent content) throws SendFailedException
  {
    if(route!=null && content!=null)
    {
      this.route=route;
      this.content=content;
      // The content is written before the route, and a failure in either stops the send before
      // Transport is reached.
      Message mm=this.getMessage();
      this.content.buildContent(mm);
      this.route.buildRoute(mm);

      try{
        Transport.send(mm);
      }
      catch(Exception e)
      {
        throw new SendFailedException("发送邮件时出错",e);
      }

    }
    else
    {
      throw new SendFailedException("邮件路由或内容没有设置");
    }

  }

  protected Message getMessage() throws SendFailedException
  {
    // The session is created once and cached, so changing the user name, password or properties
    // afterwards does not affect later sends.
    if(session==null)
    {
      // 如果需要用户认证则通过设定默认会话信息获取会话
      if(mustAuth() ){
        //通过用户名和密码设置认证信息
        MailAuthenticator emailAuthenticator = new MailAuthenticator(this.userName,this.password);
        session = Session.getInstance(getProperties(), emailAuthenticator);
      }else{
        session=Session.getInstance(getProperties());
      }
    }
    MimeMessage mm=new MimeMessage(session);
    return mm;
  }
}
