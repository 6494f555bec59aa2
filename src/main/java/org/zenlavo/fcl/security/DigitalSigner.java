package org.zenlavo.fcl.security;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class DigitalSigner {
  private String algorithm = "";
  private Signature sg;

  public DigitalSigner(String algorithm) throws NoSuchAlgorithmException {
    this.algorithm = algorithm;
    sg = Signature.getInstance(this.algorithm);
  }

  /**
   * 功能：签名
   * @param source String
   * @param priKey PrivateKey
   * @throws CipherException
   * @return byte[]
   */
  public byte[] sign(String source, PrivateKey priKey) throws CipherException {
    try {
      sg.initSign(priKey);
      sg.update(source.getBytes());
      return sg.sign();
    }
    catch (Exception e) {
      throw new CipherException(e);
    }
  }

  /**
   * 功能：签名验证
   * @param pubKey PublicKey
   * @param sign byte[]
   * @param source String
   * @throws CipherException
   * @return boolean
   */
  public boolean verify(PublicKey pubKey, byte[] sign, String source) throws
      CipherException {
    try {
      sg.initVerify(pubKey);
      sg.update(source.getBytes());
      return sg.verify(sign);
    }
    catch (Exception e) {
      throw new CipherException(e);
    }
  }
}
