package com.obtetix.security.utils;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityUtils {

	private static Logger logger = LoggerFactory.getLogger(SecurityUtils.class);

	/**
	 * Hmac-256 算法 获取签名值。
	 */
	public static String hmacSHA256(String secret, String data) throws Exception {
		// Blank input (null, empty or whitespace only) for data or secret is rejected before any
		// MAC work is done.
		if (StringUtils.isBlank(data)) {
			throw new NullPointerException("data数据为空， 请检查!");
		}

		if (StringUtils.isBlank(secret)) {
			throw new NullPointerException("secret为空， 请检查!");
		}

		// Key and data are both UTF-8 encoded. The result is standard Base64 of the 32-byte MAC,
		// which is 44 characters ending in one '=' pad.
		Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
		SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");
		sha256_HMAC.init(secret_key);
		String hash = Base64.encodeBase64String(sha256_HMAC.doFinal(data.getBytes("UTF-8")));
		if (logger.isDebugEnabled()) {
			logger.debug("hmac值为 : {}" , hash);
		}
		return hash;
	}

	/**
	 * Hmac-256 验签。
	 */
	public static boolean hmacSHA256VeritySign(String signStr, String srcData, String secret) throws Exception {
		if (StringUtils.isBlank(srcData)) {
			throw new NullPointerException("签名原始数据为空， 请检查!");
		}

		if (StringUtils.isBlank(secret)) {
			throw new NullPointerException("secret为空， 请检查!");
		}

		if (StringUtils.isBlank(signStr)) {
			throw new NullPointerException("signStr为空， 请检查!");
		}

		// The check compares against the Base64 text of the recomputed HMAC, so signStr must match
		// it exactly, including case and padding. The comparison takes the same time wherever the
		// two differ.
		return MessageDigest.isEqual(signStr.getBytes("UTF-8"), hmacSHA256(secret, srcData).getBytes("UTF-8"));
	}
}
