package com.obtetix.security.api;

import com.wangyin.aks.security.api.AksClientService;

/**
 * Adds M4 operations on raw bytes to AksClientService. The key number is passed as bytes, not
 * text.
 */
public interface PhevosSecurityService extends AksClientService {

    /**
     * M4
     * 非对称加密
     *
     * @param data    加密数据
     * @param m4KeyNo M4 keyNo
     * @return 加密后的数据
     * @throws Exception 异常
     */
    byte[] encryptM4(byte[] data, byte[] m4KeyNo) throws Exception;

    /**
     * M4
     * 非对称解密
     *
     * @param data    加密数据
     * @param m4KeyNo m4 keyNo
     * @return 解密后的数据
     * @throws Exception 异常
     */
    byte[] decryptM4(byte[] data, byte[] m4KeyNo)  throws Exception ;

}
