/*
 * Holds an email's subject, body, attachments, inline HTML resources and custom headers, and
 * writes them into a JavaMail Message. Public setters fill the fields, and buildContent, which
 * MailProxy calls, first sets the subject, sent date and headers and then the body. The body is
 * set directly when there are no attachments and no inline resources. Otherwise a MimeMultipart is
 * built with the body first, then attachments, then inline resources.
 */
package org.zenlavo.fcl.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.zenlavo.fcl.syscfg.SystemConfig;

public class MailContent {
  public MailContent()
  {
  }
  /**
   * 0 means plain text and 1 means HTML; only setText and setHtmlText change it, so inline
   * resources are used only after setHtmlText.
   */
  private int contentTypeFlag = 0;
  private Object msg;
  private String content_type;
  private String subject = "";
  private List attaches;
  //保存插入HTML邮件中的图片等文件的地址
  private Hashtable htmlReses;
  //用于保存邮件头信息
  private Hashtable headers;

  /**
   * Changes neither the content type nor the flag; pair it with setContextType.
   */
  public void setContent(Object obj)
  {
    this.msg = obj;
  }

  public void setContextType(String contentType)
  {
    this.content_type = contentType;
  }


  String getContentType()
  {
    return this.content_type;
  }


  Object getContent(){
    return this.msg;
  }

  public void setText(String msg)
  {
    this.msg = msg;
    this.content_type = "text/plain;charset=" + SystemConfig.Encoding;
    this.contentTypeFlag = 0;
  }

  public void setHtmlText(String msg)
  {
    this.msg = msg;
    this.content_type = "text/html;charset=" + SystemConfig.Encoding;
    this.contentTypeFlag = 1;
  }

  int getContentTypeFlag()
  {
    return this.contentTypeFlag;
  }

  /**
   * cidName becomes the Content-ID header of the resource part and url is read as a local file
   * path; a repeated cidName replaces the earlier path.
   */
  public void addHtmlRes(String cidName,
                         String url)
  {
    if(this.htmlReses == null)
    {
      this.htmlReses = new Hashtable();
    }

    this.htmlReses.put(cidName,url);

  }

  Hashtable getHtmlReses(){
    return this.htmlReses;
  }

  public void setSubject(String subject)
  {
    this.subject = subject;
  }

  String getSubject()
  {
    return this.subject;
  }

  /**
   * Only the path is kept here; the file is read through a FileDataSource when the message is
   * built and sent.
   */
  public void addAttachment(String fileName){
    if(this.attaches == null)
      this.attaches = new ArrayList();
    this.attaches.add(fileName);
  }

  /**
   * Returns a fresh array of the stored paths, or an empty array when nothing was attached, so
   * callers never get null.
   */
  String[] getAttachments()
  {
    if(this.attaches != null){
      int nCount = this.attaches.size();
      String[] ret = new String[nCount];

      for(int i = 0; i < nCount; i ++){
        String temp = this.attaches.get(i).toString();
        ret[i] = temp;
      }
      return ret;
    }
    return new String[0];
  }


  public void addHeader(String name, String value)
  {
    if(this.headers == null)
    {
      headers = new Hashtable();
    }
    headers.put(name,value);
  }

  Hashtable getHeaders()
  {
    return this.headers;
  }


  void buildContent(Message msg)
    throws SendFailedException
  {
     processHeader(msg);
     processContent(msg);
  }

  protected void processHeader(Message mm)
    throws SendFailedException
  {
    try
    {
      mm.setSubject(this.getSubject());
    }
    catch(Exception e)
    {
      throw new SendFailedException("设置主题时出错",e);
    }

    try
    {
        mm.setSentDate(new Date());
    }
    catch(Exception e)
    {
      throw new SendFailedException("设置发送时间时出错",e);
    }
//-------------用户自定义的信头信息的处理
    Hashtable headers = this.getHeaders();
    if(headers != null)
    {
      // Hashtable key order is not defined, so custom headers are added in no fixed order;
      // addHeader appends rather than replacing an existing header.
      Enumeration keys = headers.keys();
      try
      {
        while(keys.hasMoreElements())
        {
         Object obj = keys.nextElement();
         String name = obj.toString();
         String value = (String)headers.get(name);
         mm.addHeader(name,value);
        }
      }
      catch(Exception e)
      {
        throw new SendFailedException("设置邮件头信息出错",e);
      }
    }

  }

  protected void processContent(Message mm)
    throws SendFailedException
  {
    try
    {


      String[] attaches = this.getAttachments();
      int nCount = attaches.length;
      Multipart multiPart = null;

      // With attachments the body becomes the first part of a multipart and each file follows as
      // its own part.
      if(nCount > 0){
        multiPart = new MimeMultipart();
        MimeBodyPart partContent = new MimeBodyPart();

        partContent.setContent(this.getContent(),getContentType());

        multiPart.addBodyPart(partContent);

        for(int i = 0; i < nCount; i ++){
          MimeBodyPart attachPart = new MimeBodyPart();
          FileDataSource fDS = new FileDataSource(attaches[i]);
          DataHandler dh = new DataHandler(fDS);
          attachPart.setDataHandler(dh);
          // The attachment name is encoded with GB2312 through MimeUtility so non-ASCII file names
          // survive in the header.
          attachPart.setFileName(MimeUtility.encodeText(fDS.getName(), "GB2312", null));
          multiPart.addBodyPart(attachPart);
        }
        mm.setContent(multiPart);
      }

      // HTML with resources goes through processHtml, which adds the resources to the same
      // multipart, creating one if needed, and sets it as the content again; plain content is set
      // only when no multipart was built.
      if(getContentTypeFlag() == 1 && getHtmlReses()!=null)
      {
        //HTML类型的替换资源内嵌邮件
        processHtml(mm, multiPart);
      }
      else if(multiPart == null)
      {
        //文本内容内嵌邮件
        mm.setContent(this.getContent(),getContentType());
      }
    }
    catch(Exception mE) {
        // Any failure while building the body is wrapped so callers handle a single exception
        // type.
        throw new SendFailedException("设置邮件内容时出错",mE);
    }

  }


  protected void processHtml(Message mm, Multipart mp)
    throws SendFailedException
  {
      try
      {
        Multipart realMP = mp;
        if(realMP == null){
          realMP = new MimeMultipart();
          MimeBodyPart partContent = new MimeBodyPart();

          partContent.setContent(this.getContent(),getContentType());

          realMP.addBodyPart(partContent);
       }

       // With attachments present, resource parts are appended after them, so the multipart ends
       // up holding body, attachments, then resources.
       Enumeration item = getHtmlReses().keys();
       while(item.hasMoreElements())
       {
          String cidName = (String) item.nextElement();
          String cidValue = (String)(this.getHtmlReses().get(cidName));

          if(cidValue != null){
            MimeBodyPart resPart  = new MimeBodyPart();

            FileDataSource ds = new FileDataSource(cidValue);

            DataHandler dh = new DataHandler(ds);
            resPart.setDataHandler(dh);
            resPart.setHeader("Content-ID", cidName);

            realMP.addBodyPart(resPart);
          }
       }
       mm.setContent(realMP);
      }
      catch(Exception e)
      {
        throw new SendFailedException("处理HTML格式邮件内容时出错",e);
      }
  }
}
