/*
 * Wraps an underlying security exception as its cause, for failures in encryption, decryption or
 * signing.
 */
package org.zenlavo.fcl.security;

import org.zenlavo.fcl.exceptions.BaseException;

/**
 * 加密、解密、签名处理中的异常，包装底层的安全异常。
 */
public class CipherException extends BaseException {
  public CipherException(Throwable cause) {
    super(cause);
  }
}
