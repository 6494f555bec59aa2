/*
 * Wraps the Java key APIs for three separate uses: generating an asymmetric key pair, generating
 * random symmetric keys, and deriving a shared symmetric key by key agreement. Each use has its
 * own init step that must come first: initPair before the pair getters, initSimple before
 * getSimpleKey, and initAgree before getAgreeMentKey. The pair and the generators live in instance
 * fields, so a later init call replaces the earlier result.
 */
package org.zenlavo.fcl.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyCreator
{
	public static final String ALGORITHM_SIMPLE_DES="DES";
	public static final String ALGORITHM_SIMPLE_DESEDE="DESede";
	public static final String ALGORITHM_SIMPLE_BLOWFISH="Blowfish";
	
	public static final String ALGORITHM_PAIR_DSA="DSA";  //签名算法
	public static final String ALGORITHM_PAIR_DH="DH";  //协议交换算法
	
	private String algorithm ;
	private String smplAlgorithm ;
    
   public void initPair(String algorithm,int keySize)
   	 throws NoSuchAlgorithmException
    {
        // Each call builds a fresh generator and pair and discards any earlier pair.
        pairKeyGen=KeyPairGenerator.getInstance(algorithm);
        pairKeyGen.initialize(keySize);
        pair=pairKeyGen.generateKeyPair();
    }
   private KeyPair pair=null;
   private KeyGenerator keygen;
   private KeyPairGenerator pairKeyGen;

   public byte [] getEncodedPublicKey(){
       return pair.getPublic().getEncoded();
   }
   public void initPair(String algorithm,AlgorithmParameterSpec paramSpec)
   	 throws NoSuchAlgorithmException,InvalidAlgorithmParameterException
   {
       pairKeyGen=KeyPairGenerator.getInstance(algorithm);
       pairKeyGen.initialize(paramSpec);
    pair=pairKeyGen.generateKeyPair();   	
   }
   public PrivateKey getPrivateKey(){
       return this.pair.getPrivate();
   }
   public byte[] getEncodedPrivateKey(){
       return pair.getPrivate().getEncoded();
   }
   public PublicKey getPublicKey(){
       return pair.getPublic();
   }
   public KeyPair getKeyPair(){
       return pair;
   }
   public void initSimple(String algorithm)
   		throws NoSuchAlgorithmException{
      keygen=KeyGenerator.getInstance(algorithm);
   }
    public void initAgree(String algorithmAgree,String algorithmSimple)
    {
      algorithm=algorithmAgree;
      smplAlgorithm=algorithmSimple;
      // JDK 17 起 KeyAgreement.generateSecret(算法名) 需打开此开关才能由协商结果直接生成DES等密钥
      System.setProperty("jdk.crypto.KeyAgreement.legacyKDF", "true");
    }
    public SecretKey getSimpleKey(){
      // Every call returns a newly generated key from the generator set up by initSimple.
      return keygen.generateKey();
    }
    public SecretKey getAgreeMentKey(PrivateKey myPrivate,PublicKey yourPubKey)
        throws NoSuchAlgorithmException , InvalidKeyException 
    {
      // In a two-party agreement each side passes its own private key and the other side's public
      // key, and both reach the same secret. generateSecret then turns that secret into a key for
      // the symmetric algorithm chosen in initAgree.
      KeyAgreement keyAgree = KeyAgreement.getInstance(algorithm); 
       keyAgree.init(myPrivate); 
       keyAgree.doPhase(yourPubKey, true);   
       return keyAgree.generateSecret(smplAlgorithm);           
    }
}
