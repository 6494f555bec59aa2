/*
 * Exercises the security helpers end to end: KeyCreator makes secret keys and DSA or DH key pairs,
 * SimpleCipher encrypts and decrypts with secret keys, DigitalSigner and PKCipher sign and check
 * text, and Digest with CipherTool gives hex digests. TestHome.start runs once before all tests.
 * The DH test shows the order of calls: one side makes a pair, the other makes its pair from the
 * first side's parameters, both call initAgree, then each combines its own private key with the
 * other side's public key.
 */
package org.zenlavo.fcl.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;

public class CipherTest {

	@BeforeClass
	public static void start() {
		TestHome.start();
	}

	@Test
	public void encryptDecryptSignVerifyWithCreatedKeys() throws Exception {
		KeyCreator kc = new KeyCreator();
		kc.initSimple(KeyCreator.ALGORITHM_SIMPLE_DESEDE);
		SecretKey key = kc.getSimpleKey();
		SimpleCipher cipher = new SimpleCipher("DESede");
		byte[] secret = cipher.encrypt(key, "机密 text");
		// Decoding as ISO-8859-1 maps each byte to one char, so the plain word would be found if
		// the ciphertext still held it.
		assertFalse(new String(secret, "ISO-8859-1").indexOf("text") >= 0);
		assertEquals("机密 text", new String(cipher.decrypt(key, secret)));

		kc.initPair(KeyCreator.ALGORITHM_PAIR_DSA, 1024);
		DigitalSigner signer = new DigitalSigner("SHA1withDSA");
		byte[] sign = signer.sign("order 42", kc.getPrivateKey());
		assertTrue(signer.verify(kc.getPublicKey(), sign, "order 42"));
		// A signature over "order 42" must not verify against any other text.
		assertFalse(signer.verify(kc.getPublicKey(), sign, "order 43"));

		PKCipher pk = new PKCipher(PKCipher.ALGORITHM_DSA, 512);
		byte[] pkSign = pk.encrypt("hello");
		// With a null key, decrypt is expected to check against the cipher's own pair and return
		// 1; a public key from another pair gives 0.
		assertEquals(1, pk.decrypt(null, pkSign, "hello"));
		assertEquals(0, pk.decrypt(kc.getPublicKey(), pkSign, "hello"));

		// The same digest is printed in lower case when the flag is false and in upper case when
		// it is true.
		assertEquals("900150983cd24fb0d6963f7d28e17f72",
				CipherTool.byteToString(new Digest("MD5").getDigest("abc"), false));
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D",
				CipherTool.byteToString(new Digest("SHA").getDigest("abc"), true));
	}

	@Test
	public void agreedKeysMatchOnBothSides() throws Exception {
		KeyCreator alice = new KeyCreator();
		alice.initPair(KeyCreator.ALGORITHM_PAIR_DH, 512);
		KeyCreator bob = new KeyCreator();
		// Bob builds his pair from Alice's DH parameters, so both pairs share the parameters the
		// agreement needs.
		bob.initPair(KeyCreator.ALGORITHM_PAIR_DH, ((DHPublicKey) alice.getPublicKey()).getParams());
		alice.initAgree(KeyCreator.ALGORITHM_PAIR_DH, KeyCreator.ALGORITHM_SIMPLE_DES);
		bob.initAgree(KeyCreator.ALGORITHM_PAIR_DH, KeyCreator.ALGORITHM_SIMPLE_DES);
		SecretKey a = alice.getAgreeMentKey(alice.getPrivateKey(), bob.getPublicKey());
		SecretKey b = bob.getAgreeMentKey(bob.getPrivateKey(), alice.getPublicKey());
		// Both sides derive identical DES key bytes, so text encrypted with one key decrypts with
		// the other.
		assertArrayEquals(a.getEncoded(), b.getEncoded());
		SimpleCipher des = new SimpleCipher("DES");
		assertEquals("hi", new String(des.decrypt(b, des.encrypt(a, "hi"))));
	}

	@Test
	public void wrongKeyOrAlgorithmRaisesCipherException() throws Exception {
		KeyCreator kc = new KeyCreator();
		kc.initSimple(KeyCreator.ALGORITHM_SIMPLE_BLOWFISH);
		SimpleCipher cipher = new SimpleCipher("Blowfish");
		byte[] secret = cipher.encrypt(kc.getSimpleKey(), "some longer text to encrypt");
		try {
			// The test expects a second getSimpleKey call to give a key other than the one used to
			// encrypt, so decrypting fails and is reported as CipherException.
			cipher.decrypt(kc.getSimpleKey(), secret);
			fail();
		} catch (CipherException e) {
		}
		try {
			// An unknown algorithm name also surfaces as CipherException, not as a raw JCE
			// exception.
			new SimpleCipher("NoSuchCipher").encrypt(kc.getSimpleKey(), "x");
			fail();
		} catch (CipherException e) {
		}
	}
}
