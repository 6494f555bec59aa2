/*
 * Encrypts strings and decrypts byte arrays with a caller-supplied symmetric key. A new Cipher for
 * the configured algorithm is created on each call, so no cipher state carries over between calls.
 * Any failure is wrapped in CipherException.
 */
package org.zenlavo.fcl.security;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 基于对称密钥加密的算法
 */
public class SimpleCipher {
  private String algorithm = "";
  private SecretKey key = null;
  private Cipher cp;

  public SimpleCipher(String algorithm) throws NoSuchAlgorithmException,
      NoSuchPaddingException {
    this.algorithm = algorithm;
  }

  /**
   * 功能:加密
   * @param key SecretKey
   * @param source String
   * @throws CipherException
   * @return byte[]
   */
  public byte[] encrypt(SecretKey key, String source) throws CipherException {
    try {
      this.key = key;
      cp = Cipher.getInstance(algorithm);
      cp.init(Cipher.ENCRYPT_MODE, this.key);
      // The string is encoded with the platform default charset, so the decrypted bytes must be
      // decoded with that same charset.
      return cp.doFinal(source.getBytes());
    }
    catch (Exception e) {
      throw new CipherException(e);
    }
  }

  /**
   * 功能:解密
   * @param key SecretKey
   * @param source byte[]
   * @throws CipherException
   * @return byte[]
   */
  public byte[] decrypt(SecretKey key, byte[] source) throws CipherException {
    try {
       this.key = key;
       cp = Cipher.getInstance(algorithm);
       cp.init(Cipher.DECRYPT_MODE, key);
      return cp.doFinal(source);
    }
    catch (Exception e) {
      throw new CipherException(e);
    }
  }
}
