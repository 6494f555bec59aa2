package org.zenlavo.fcl.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮件服务器认证: SMTP 需要认证时向 javax.mail 会话提供用户名和密码.
 */
public class MailAuthenticator extends Authenticator
{
  private String userName;
  private String password;

  /**
   * @param userName 用户名
   * @param password 密码
   */
  public MailAuthenticator(String userName, String password)
  {
    this.userName = userName;
    this.password = password;
  }

  protected PasswordAuthentication getPasswordAuthentication()
  {
    return new PasswordAuthentication(userName, password);
  }
}
