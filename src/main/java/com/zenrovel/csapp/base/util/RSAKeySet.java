package com.zenrovel.csapp.base.util;

/**
 * RSA public, private Key.
 */
class RSAKeySet {
	public String publicKey;
	public String privateKey;
}
