/*
 * Wraps another print stream for console output during startup. Each print, println and write call
 * is echoed to the wrapped stream only when the debug log was enabled at construction, and its
 * value is then passed to log. That method writes it to the debug event log and, for a stream
 * built with the error flag, also to the exception log. The argument-less println is the one call
 * that echoes without logging.
 */
package org.zenlavo.web;

import java.io.IOException;
import java.io.PrintStream;

import org.zenlavo.fcl.security.EventLog;

/**
 * <p>
 * 包含系统启动期间控制台输出信息的打印流。
 * </p>
 *
 */
class StartupInfoPrintStream extends java.io.PrintStream {

  /**
   * 错误流标识。
   */
  protected boolean error = false;
  /**
   * Read once when the stream is built, so later changes to the debug log setting do not change
   * whether output is echoed.
   */
  protected boolean debugEnabled = EventLog.getDebugLog().isLogEnabled();

  @Override
public boolean checkError() {
    return super.checkError();
  }

  @Override
public void close() {
    super.close();
  }

  @Override
public void flush() {
    super.flush();
  }

  @Override
public void print(boolean value) {
    if(debugEnabled)
      super.print(value);

    // The value reaches log as a Boolean object rather than a string, unlike most other overloads.
    log( new Boolean(value));
  }

  @Override
public void print(char value) {
    if(debugEnabled)
      super.print(value);
    // Wrapped in a StringBuffer, so log receives a character sequence rather than a string.
    log(new StringBuffer().append(value));
  }

  @Override
public void print(char[] value) {
    if(debugEnabled)
      super.print(value);
    log(new String(value));
  }

  @Override
public void print(double value) {
    if(debugEnabled)
      super.print(value);
    log(String.valueOf(value));
  }

  @Override
public void print(float value) {
    if(debugEnabled)
      super.print(value);
    log(String.valueOf(value));
  }

  @Override
public void print(int value) {
    if(debugEnabled)
      super.print(value);
    log(String.valueOf(value));
  }

  @Override
public void print(long value) {
    if(debugEnabled)
      super.print(value);
    log(String.valueOf(value));
  }

  @Override
public void print(Object value) {
    if(debugEnabled)
      super.print(value);
    log(String.valueOf(value));
  }

  @Override
public void print(String value) {
    if(debugEnabled)
      super.print(value);
    log(String.valueOf(value));
  }

  @Override
public void println() {
    // Only a line break is echoed; nothing is logged because there is no value.
    if(debugEnabled)
      super.println();
  }

  @Override
public void println(boolean value) {
    if(debugEnabled)
      super.println(value);
    log(String.valueOf(value));
  }

  @Override
public void println(char value) {
    if(debugEnabled)
      super.println(value);
    log(String.valueOf(value));
  }

  @Override
public void println(char[] value) {
    if(debugEnabled)
      super.println(value);
    log(new String(value));
  }

  @Override
public void println(double value) {
    if(debugEnabled)
      super.println(value);
    log(String.valueOf(value));
  }

  @Override
public void println(float value) {
    if(debugEnabled)
      super.println(value);
    log(String.valueOf(value));
  }

  @Override
public void println(int value) {
    if(debugEnabled)
        super.println(value);
    log(String.valueOf(value));
  }

  @Override
public void println(long value) {
    if(debugEnabled)
      super.println(value);
    log(String.valueOf(value));
  }

  @Override
public void println(Object value) {
    if(debugEnabled)
      super.println(value);
    // The object itself, not its string form, is passed to log.
    log(value);
  }

  @Override
public void println(String value) {
    if(debugEnabled)
      super.println(value);
    log(value);
  }

  @Override
protected void setError() {
    super.setError();
  }

  @Override
public void write(byte[] buf, int off, int len) {
    if(debugEnabled)
      super.write(buf, off, len);
    // Decodes only the len bytes starting at off, using the platform default charset; with off 2
    // and len 3 on a five-byte buffer, the last three bytes are logged as text.
    log(new String(buf, off, len));
    
  }

  @Override
public void write(int value) {
    if(debugEnabled)
      super.write(value);
    // The byte is logged as its decimal number, so write(65) logs "65" rather than a character.
    log(String.valueOf(value));
  }

  public void write(byte[] buf) throws IOException {
    if(debugEnabled)
      super.write(buf);
    // Decodes the whole array with the platform default charset.
    log(new String(buf));
  }

  /**
   * The error flag decides whether log also copies each value to the exception log, and out
   * receives the echoed output.
   */
  public StartupInfoPrintStream(PrintStream out, boolean error){
    super(out);
    this.error = error;
  }

  protected void log( Object obj){
    // Each logged value goes to the debug log whatever debugEnabled holds.
    EventLog.debugLog(obj);

    if(error)
      EventLog.exceptionLog(obj);
  }
}
