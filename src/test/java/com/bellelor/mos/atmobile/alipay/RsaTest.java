/*
 * Checks Rsa.sign with a key pair made on each run. The private key, Base64-encoded in PKCS#8
 * form, goes in, and the Base64 result must verify as SHA1withRSA over the same UTF-8 bytes with
 * the public key. An empty key must give an empty string.
 */
package com.bellelor.mos.atmobile.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

	@Test
	public void signatureVerifiesWithThePublicKeyAndAnEmptyKeySignsNothing() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// Base64.DEFAULT wraps lines, so Rsa.sign is given a key text with line breaks in it.
		String key = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);
		String content = "partner=\"1\"&seller=\"s\"";
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(content.getBytes("UTF-8"));
		// The signature is decoded with the same flag before it is verified.
		assertTrue(verifier.verify(Base64.decode(Rsa.sign(content, key), Base64.DEFAULT)));
		assertEquals("", Rsa.sign(content, ""));
	}
}
