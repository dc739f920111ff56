package com.obtetix.security.api;

/**
 * Keys are passed in as raw bytes. The M4 and Aes pairs share one shape but are separate
 * algorithms, and results are returned as Strings.
 */
public interface SymmetricSecurityService {

	/**
	 * M4
	 * 对称加密
	 *
	 * @param data     待加密数据
	 * @param symmetricKey M4密钥
	 * @return 加密后的数据
	 * @throws Exception 异常
	 */
	String encryptM4(byte[] data, byte[] symmetricKey) throws Exception;

	/**
	 * M4
	 * 对称解密
	 *
	 * @param data     待解密数据
	 * @param symmetricKey M4密钥
	 * @return 解密后的数据
	 * @throws Exception 异常
	 */
	String decryptM4(byte[] data, byte[] symmetricKey) throws Exception;

	/**
	 * 对称加密
	 *
	 * @param data     待加密数据
	 * @param symmetricKey 密钥
	 * @return 加密后的数据
	 * @throws Exception 异常
	 */
	String encryptAes(byte[] data, byte[] symmetricKey) throws Exception;

	/**
	 * 对称解密
	 *
	 * @param data     待解密数据
	 * @param symmetricKey 密钥
	 * @return 解密后的数据
	 * @throws Exception 异常
	 */
	String decryptAes(byte[] data, byte[] symmetricKey) throws Exception;

}
