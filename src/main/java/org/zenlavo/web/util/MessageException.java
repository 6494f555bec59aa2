/*
 * Unchecked exception that carries only a message. getMessage and toString both return it, and
 * printStackTrace on a PrintWriter writes just that text.
 */
package org.zenlavo.web.util;

import java.io.PrintWriter;

/**
 * 将信息通过异常指示出来
 */

public class MessageException extends RuntimeException {
  protected String message = "";
  public MessageException(String aMessage) {
    message = aMessage;
  }

  public java.lang.String getMessage() {
    return message;
  }

  public void printStackTrace(PrintWriter s) {
     s.write(message);
  }
  public String toString(){
    return message;
  }
}
