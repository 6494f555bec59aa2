/*
 * Signs strings with the private key of a key pair and verifies those signatures, with encrypt and
 * decrypt serving as the sign and verify steps. A pair can be supplied through setKeyPair;
 * otherwise encrypt generates one on first use and keeps it for later calls. The single algorithm
 * name serves both the key generator and Signature, so it must be valid for both, as DSA is.
 */
package org.zenlavo.fcl.security;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
  * 基于公开密钥算法的类(目前只完成简单的签名算法)
  *
 */
public class PKCipher {
  private String algorithm = "";

  private int keySize = 1024;

  public PKCipher(String algorithm, int keySize ) {
    this.algorithm = algorithm;
     // Only multiples of 64 from 512 to 1024 are accepted. For example, 768 is kept, while 1000 or
     // 2048 leave the default of 1024.
     if (keySize >= 512 && keySize <= 1024 && keySize % 64 == 0)
          this.keySize = keySize;
  }

  private KeyPair pair=null;
  public void setKeyPair(KeyPair pair){
      this.pair=pair;
  }
  public KeyPair getKeyPair(){
      return (this.pair );
  }
  /**
   * 功能:签名
   * @param source String
   * @throws CipherException
   * @return byte[]
   */
  public byte [] encrypt(String source) throws CipherException
  {
    try{
        if(pair==null) {
           KeyPairGenerator pgen = KeyPairGenerator.getInstance(algorithm);
           pgen.initialize(this.keySize);
           pair = pgen.generateKeyPair();
        }
       PrivateKey priKey=pair.getPrivate();
      Signature sign=Signature.getInstance(algorithm);
      sign.initSign(priKey);
      // getBytes uses the platform default charset, so verification must run with the same charset
      // for the bytes to match.
      sign.update(source.getBytes());
      return sign.sign();
    }catch(Exception e){throw new CipherException(e);}
  }

  /**
   * 功能:签名验证
   * 参数:publickey:公开密钥(为空时使用本对象的公钥)
   * 参数:sign:签名结果
   * 参数:source : 源字符串.
   * @return 1 为合法的.0为不合法.
   */
  public int decrypt(PublicKey key,byte [] sign,String source) throws CipherException{
    try{
      // A null key falls back to this object's own public key, which requires a pair that has
      // already been set or generated.
      PublicKey pubKey=(key!=null)?key:pair.getPublic();
      Signature sg = Signature.getInstance(algorithm);
      sg.initVerify(pubKey);
      sg.update(source.getBytes());
      return (sg.verify(sign)?1:0);
    }catch(Exception e){throw new CipherException(e);}

  }
  public PrivateKey getPrivateKey(){
      if(pair==null) return null;
      return pair.getPrivate();
  }
  public PublicKey getPublicKey(){
      if(pair==null) return null;
      return pair.getPublic();
  }
  
  public static final String ALGORITHM_DSA="DSA";
}
