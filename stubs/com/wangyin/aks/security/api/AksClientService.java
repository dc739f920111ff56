/*
 * Stand-in for the AKS crypto SDK's client interface (outside code no registry serves), with the
 * methods this project calls. AksClientServiceImpl does the work locally with the keys passed in.
 */
package com.wangyin.aks.security.api;

import com.wangyin.aks.security.api.model.AlgEnum;
import com.wangyin.aks.security.api.model.DigestAlgEnum;
import com.wangyin.aks.security.api.model.ModeEnum;
import com.wangyin.aks.security.api.model.PaddingEnum;

public interface AksClientService {

    byte[] encrypt(byte[] key, byte[] data) throws Exception;

    String encryptString(byte[] key, byte[] srcData) throws Exception;

    byte[] decrypt(byte[] key, byte[] envData) throws Exception;

    byte[] encrypt(byte[] data, byte[] key, AlgEnum algEnum, ModeEnum modeEnum, PaddingEnum paddingEnum, byte[] iv) throws Exception;

    byte[] decrypt(byte[] data, byte[] key, AlgEnum algEnum, ModeEnum modeEnum, PaddingEnum paddingEnum, byte[] iv) throws Exception;

    byte[] public_cert_encrypt(String certB64, byte[] srcData) throws Exception;

    byte[] private_decrypt(byte[] privateKeyBytes, byte[] envData, boolean isSM) throws Exception;

    byte[] p1_sign(byte[] privateKey, byte[] srcData, boolean isSM) throws Exception;

    boolean p1_verify(String certB64, byte[] srcData, byte[] p1Data) throws Exception;

    String encryptEnvelop(String certBase64, byte[] srcData) throws Exception;

    String decryptEnvelop(byte[] privateKey, String envelopB64) throws Exception;

    String digest(DigestAlgEnum digestAlg, byte[] srcData) throws Exception;
}
