/*
 * Produces base64 SHA1withRSA signatures of order strings with a base64 PKCS#8 private key,
 * turning any failure into an empty string.
 */
package com.bellelor.mos.atmobile.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息的 RSA 签名
 */
public class Rsa {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * Signs content with SHA1withRSA under a base64 PKCS#8 private key and gives the base64
	 * signature; a key that cannot be read, such as an empty one, gives an empty signature.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// Base64.DEFAULT decoding tolerates line breaks in the key text.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			// The content is signed as its UTF-8 bytes, so the verifier must use the same
			// encoding.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no newlines added.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
