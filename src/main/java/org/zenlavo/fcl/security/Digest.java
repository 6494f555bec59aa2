package org.zenlavo.fcl.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要(MD5、SHA等)
 */
public class Digest {
  private String algorithm = "";

  /**
   * @param algorithm 摘要算法，如"MD5"、"SHA"
   */
  public Digest(String algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * 功能:计算字符串的摘要
   * @param text String
   * @throws NoSuchAlgorithmException
   * @return byte[]
   */
  public byte[] getDigest(String text) throws NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance(algorithm);
    return md.digest(text.getBytes());
  }
}
