/*
 * Gives string-facing symmetric encryption over the inherited data-first encrypt and decrypt,
 * running SM4 and AES in ECB mode with PKCS7 padding and no IV. Encryption returns Base64 text of
 * the ciphertext. Decryption instead takes raw ciphertext bytes and builds the plaintext String in
 * the platform default charset, so a caller holding the Base64 output must decode it before
 * calling decrypt.
 */
package com.obtetix.security.service.inner;

import com.obtetix.security.api.SymmetricSecurityService;
import com.wangyin.aks.security.api.model.AlgEnum;
import com.wangyin.aks.security.api.model.ModeEnum;
import com.wangyin.aks.security.api.model.PaddingEnum;

import org.apache.commons.codec.binary.Base64;

/**
 * @Description 对称加解密实现类
 */
public class SymmetricSecurityServiceImpl extends DefaultSecurityService implements
    SymmetricSecurityService {

  @Override
  public String encryptM4(byte[] key, byte[] data) throws Exception {
    return Base64.encodeBase64String(encrypt(data, key, AlgEnum.ALG_SM4, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null));
  }

  @Override
  public String decryptM4(byte[] key, byte[] envData) throws Exception {
    return new String(decrypt(envData, key, AlgEnum.ALG_SM4, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null));
  }
  /**
   * AES算法加密
   *
   * @param key AES key
   * @param data 加密数据
   * @return 加密后字符串
   */
  @Override
  public String encryptAes(byte[] key, byte[] data) throws Exception {
    // The key length must be one AES accepts: 16, 24 or 32 bytes.
    return Base64.encodeBase64String(encrypt(data, key, AlgEnum.ALG_AES, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null));
  }

  /**
   * AES算法解密
   *
   * @param key AES key
   * @param envData 解密数据
   * @return 解密后字符串
   */
  @Override
  public String decryptAes(byte[] key, byte[] envData) throws Exception {
    return new String(decrypt(envData, key, AlgEnum.ALG_AES, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null));
  }

}
