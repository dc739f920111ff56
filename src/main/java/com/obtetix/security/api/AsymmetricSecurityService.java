package com.obtetix.security.api;

/**
 * RSA contract keyed by appId. Encrypt takes text and decrypt takes bytes, and both return
 * strings. Only the encrypt and decrypt pair choose a key by keyVersion and isCipher.
 */
public interface AsymmetricSecurityService {

    /**
     * RSA
     * 非对称解密
     *
     * @param data        加密数据
     * @param keyVersion  证书版本号
     * @param appId       appId
     * @param isCipher    isCipher
     * @return 解密后的数据
     * @throws Exception 异常
     */
    String decrypt(byte[] data, String keyVersion, String appId, boolean isCipher) throws Exception;

    /**
     * RSA
     * 非对称加密
     *
     * @param data    加密数据
     * @param keyVersion  证书版本号
     * @param appId       appId
     * @param isCipher    isCipher
     * @return 加密后的数据
     * @throws Exception 异常
     */
    String encrypt(String data, String keyVersion, String appId, boolean isCipher) throws Exception;

    /**
     * RSA
     * 验证签名
     * @param content 待验签明文
     * @param sign    签名
     * @param appId   appId
     * @return 返回value
     * @throws Exception 异常
     */
    boolean verify(String content, String sign, String appId)  throws Exception;

    /**
     * RSA
     * rsa签名
     * @param content  待签名字节
     * @param appId    appId
     * @return 返回value
     * @throws Exception 异常
     */
    String sign(byte[] content, String appId)  throws Exception;

}
