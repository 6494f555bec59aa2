/*
 * Collects sender and recipient address strings in four lists that are created on first use, then
 * turns them into InternetAddress arrays and adds them to a javax.mail Message. Callers set the
 * SMTP host and add addresses first, then call buildRoute, which hands off to processRoutes to add
 * the From, TO, CC and BCC addresses. Any address parse error or message error is rethrown as a
 * SendFailedException.
 */
package org.zenlavo.fcl.mail;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MailRoute
{
  /**
   * These codes pick the list that getAddresses reads; any other value gives an empty array.
   */
  public static final int FROMADDRESS=0;
  public static final int TOADDRESS=1;
  public static final int CCTOADDRESS=2;
  public static final int BCCTOADDRESS=3;


  private List toAddresses;
	private List ccAddresses;
  private List bccAddresses;
  private List fromAddresses;
  /**
   * Stays an empty string until setSmtpHost is called.
   */
  private String serverHost = "";

  public MailRoute()
  {
  }

  public void setSmtpHost(String host){
    this.serverHost = host;
  }

  String getSmtpHost(){
    return this.serverHost;
  }

  public void addToAddress(String address)
  {
    // Each list stays null until its first add, which getAddresses treats as having no addresses.
    if(toAddresses==null)
      toAddresses=new ArrayList();
    toAddresses.add(address);
  }


  public void addCCAddress(String address)
  {
  	if(ccAddresses==null)
  	 	ccAddresses=new ArrayList();
  	ccAddresses.add(address);
  }


  public void addBCCAddress(String address)
  {
    if(bccAddresses == null)
      bccAddresses = new ArrayList();
    bccAddresses.add(address);

  }

  public void addFromAddress(String address)
  {
    if(fromAddresses == null)
    fromAddresses = new ArrayList();
    fromAddresses.add(address);
  }

  InternetAddress[] getAddresses(int addressType)
    throws AddressException
  {
    List temp=null;
    switch(addressType)
    {
      case FROMADDRESS:
        temp=fromAddresses;
        break;

      case TOADDRESS:
        temp = toAddresses;
        break;

      case CCTOADDRESS:
        temp = ccAddresses;
        break;

      case BCCTOADDRESS:
        temp = bccAddresses;
        break;

      default:
        temp=null;
        break;


    }

    // A null list returns a zero-length array rather than null. For example, with no CC added,
    // CCTOADDRESS yields length 0.
    if(temp==null)
      return new InternetAddress[0];
    int nCount = temp.size();
    InternetAddress[] addresses=new InternetAddress[nCount];

    for(int i=0;i<nCount;i++)
    {
      // Keeps insertion order. An unparsable string throws AddressException here, which
      // processRoutes wraps.
      addresses[i]=new InternetAddress(temp.get(i).toString());
    }
    return  addresses;
  }

 void buildRoute(Message msg)
  throws SendFailedException
 {
    processRoutes(msg);


 }

 protected void processRoutes(Message mm)
  throws SendFailedException
 {
        // Any failure in the steps below becomes a SendFailedException carrying the original
        // cause. Steps that already ran before it stay applied to the message.
        try
        {
          mm.addFrom(getAddresses(FROMADDRESS));
          mm.addRecipients(Message.RecipientType.TO,getAddresses(TOADDRESS));
          mm.addRecipients(Message.RecipientType.CC,getAddresses(CCTOADDRESS));
          mm.addRecipients(Message.RecipientType.BCC,getAddresses(BCCTOADDRESS));
        }
        catch(Exception addE)
        {
          throw new SendFailedException("设置地址时出错", addE);
        }

 }



}
