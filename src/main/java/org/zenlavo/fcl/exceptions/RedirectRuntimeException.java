/*
 * Unchecked exception that carries a redirect URL, which also serves as its message and is
 * returned by getRedirectUrl.
 */
package org.zenlavo.fcl.exceptions;

/**
 * <p>基于URL地址重定向的异常</p>
 *
 */
public class RedirectRuntimeException extends RuntimeException{
  private String url = "";

  public RedirectRuntimeException(String redirectUrl){
    super(redirectUrl);
    this.url = redirectUrl;
  }

  public String getRedirectUrl(){
    return this.url;
  }
}
