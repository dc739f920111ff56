package com.obtetix.security.api;

/**
 * Symmetric counterpart of the platform standard. The caller passes the key itself as encryptKey
 * instead of a key version.
 */
public interface BasicPlatformSecurityStandard {

    /**
     * 对称验证请求报文
     * @param content 全部
     * @param sign 签名
     * @param appId appId
     * @param encryptKey  对称加密密钥
     * @return 验签结果
     * @throws Exception 异常
     */
    boolean symmetricVerify(String content, String sign, String appId, String encryptKey) throws Exception;

    /**
     * 对称签名
     * @param content 全部
     * @param appId appId
     * @param encryptKey  对称加密密钥
     * @return 签名结果
     * @throws Exception 异常
     */
    String symmetricSign(String content, String appId, String encryptKey) throws Exception;

    /**
     * 对称加密
     * @param content 全部
     * @param appId appId
     * @param encryptType  加密模式
     * @param encryptKey 加密
     * @return 加密结果
     * @throws Exception 异常
     */
    String symmetricEncrypt(String content, String appId, String encryptType,  String encryptKey) throws Exception;

    /**
     * 对称解密
     * @param content 全部
     * @param appId appId
     * @param encryptType  加密模式
     * @param encryptKey 加密key
     * @return 解密结果
     * @throws Exception 异常
     */
    String symmetricDecrypt(String content, String appId, String encryptType,  String encryptKey) throws Exception;


}
