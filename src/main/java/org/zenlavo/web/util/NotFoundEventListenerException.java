/*
 * Checked exception reporting a missing event listener, built either from a URL and listener name
 * or from a ready message.
 */
package org.zenlavo.web.util;

public class NotFoundEventListenerException extends Exception {
  public NotFoundEventListenerException(String url, String listener) {
	super("未发现事件处理器类："+ url+"/"+listener);
  }
  
  public NotFoundEventListenerException(String msg) {
	super(msg);
  }
}
