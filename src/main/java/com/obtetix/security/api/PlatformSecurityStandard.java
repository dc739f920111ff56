package com.obtetix.security.api;

import java.util.Map;

/**
 * Every method takes a trailing Object... argument. Callers may leave it out, and implementors
 * then receive an empty array.
 */
public interface PlatformSecurityStandard {
	
	/**
	 * Interface fields are implicitly public static final, so implementors and callers share these
	 * values.
	 */
	static final String ENCRYPT_KEY = "encrypt";
	static final String DECRYPT_KEY = "decrypt";

    static final String CCP_INFO = "ccp_info";
    /**
     * The hyphenated name differs from Constants.JDD_ENV_KEY, so the two are not interchangeable.
     */
    static final String ENV_KEY = "ENV-KEY";
    /**
     * 验证签名
     * @param appId appId
     * @param content 待验签字节
     * @param sign	签名
     * @param signType	签名类型
     * @param keyVersion	密钥版本号
     * @param envKey	envKey
     * @param ccpSignParamsMappingInfo 验签参数
     * @return 返回值
     * @throws Exception 异常
     */
	boolean verify(String appId, byte[] content, String sign, String signType, String keyVersion, String envKey,
                   Object... ccpSignParamsMappingInfo)  throws Exception;
	
	/**
	 * 非对称解密
	 * @param appId appId
	 * @param data	待解密字节
	 * @param encryptType	解密类型
	 * @param keyVersion	密钥版本号
	 * @param envKey	envKey
	 * @param ccpEncryptParamsMappingInfo 解密参数
	 * @return 返回结果
	 * @throws Exception 异常
	 */
	String decrypt(String appId, byte[] data, String encryptType, String keyVersion, String envKey,
                   Object... ccpEncryptParamsMappingInfo) throws Exception;
	
	/**
	 * 非对称解密
	 * @param appId appId
	 * @param data	待解密字节
	 * @param encryptType	解密类型
	 * @param keyVersion	密钥版本号
	 * @param envKey	envKey
	 * @param encryptCompositeDesJdpParamsMappingInfo 复合解密块信息
	 * @return 返回结果
	 * @throws Exception 异常
	 */
	Map<String, Object> decryptCompositeStructure(String appId, byte[] data, String encryptType, String keyVersion, String envKey,
			Object... encryptCompositeDesJdpParamsMappingInfo) throws Exception;
	
	/**
	 * 签名
	 * @param appId appId
	 * @param content 待签名字节
	 * @param signType	签名类型
	 * @param keyVersion	密钥版本号
	 * @param envKey	envKey
	 * @param ccpSignParamsMappingInfo 签名参数
	 * @return 签名结果
	 * @throws Exception 异常
	 */
	String sign(String appId, byte[] content, String signType, String keyVersion, String envKey,
                Object... ccpSignParamsMappingInfo)  throws Exception;
	
	/**
	 * 非对称加密
	 * @param appId appId
	 * @param data	待加密字节
	 * @param encryptType	加密类型
	 * @param keyVersion	密钥版本号
	 * @param envKey	envKey
	 * @param ccpEncryptParamsMappingInfo 加密参数
	 * @return 加密结果
	 * @throws Exception 异常
	 */
	String encrypt(String appId, byte[] data, String encryptType, String keyVersion, String envKey,
                   Object... ccpEncryptParamsMappingInfo)  throws Exception;
	
	/**
	 * 非对称加密
	 * @param appId appId
	 * @param data	待加密字节
	 * @param encryptType	加密类型
	 * @param keyVersion	密钥版本号
	 * @param envKey	envKey
	 * @param encryptCompositeDesJdpParamsMappingInfo 加密块数据
	 * @return 加密结果
	 * @throws Exception 异常
	 */
	Map<String, Object> encryptCompositeStructure(String appId, byte[] data, String encryptType, String keyVersion, String envKey,
			Object... encryptCompositeDesJdpParamsMappingInfo)  throws Exception;

}
