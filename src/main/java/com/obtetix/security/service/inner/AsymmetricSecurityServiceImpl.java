package com.obtetix.security.service.inner;

import com.obtetix.security.api.AsymmetricSecurityService;

import org.apache.commons.codec.binary.Base64;

/**
 * @Description 非对称加解密实现类
 */
public class AsymmetricSecurityServiceImpl extends DefaultSecurityService implements
    AsymmetricSecurityService {

  /**
   * 通过私钥文件解密降落文件
   *
   * @param privateKey 私钥
   * @param decryptStr 降落密文
   * @param type 加密方式
   * @param isSm 是否使用国密
   * @return 解密后文件
   */
  @Override
  public String decrypt(byte[] privateKey, String decryptStr, String type,
      boolean isSm) throws Exception {
    String result = null;
    switch (type) {
      case "3DES_RSA":
        String s = decryptEnvelop(privateKey, decryptStr);
        result = new String(Base64.decodeBase64(s));
        break;
      case "RSA":
        result = new String(private_decrypt(privateKey, Base64.decodeBase64(decryptStr), false));
        break;
      case "NONE":
        result = decryptStr;
        break;
      default:
        throw new RuntimeException("not support decrypt type!");
    }
    return result;
  }

  /**
   * 加密字符串
   *
   * @param pubCert 公钥证书
   * @param encryptStr 待加密字符串
   * @param type 加密方式
   * @param isSm 是否使用国密
   * @return 加密后字符串
   */
  @Override
  public String encrypt(String pubCert, String encryptStr,
      String type, boolean isSm) throws Exception {
    String result = null;
    switch (type) {
      case "3DES_RSA":
        result = encryptEnvelop(pubCert, encryptStr.getBytes());
        break;
      case "RSA":
        result = Base64.encodeBase64String(public_cert_encrypt(pubCert, encryptStr.getBytes()));
        break;
      case "NONE":
        result = encryptStr;
        break;
      default:
        throw new RuntimeException("not support encrypt type!");
    }
    return result;
  }

  /**
   * 验签
   *
   * @param pubCert 验签公钥证书
   * @param signStr 签名密文
   * @param srcData 明文
   * @return 成功与否
   */
  @Override
  public boolean verify(String pubCert, String signStr,
      String srcData) throws Exception {
    return p1_verify(pubCert, srcData.getBytes(), Base64.decodeBase64(signStr));
  }

  /**
   * 签名
   *
   * @param priCert 签名秘钥私钥
   * @param signData 待签明文
   * @return 签名密文
   */
  @Override
  public String sign(byte[] priCert, String signData) throws Exception {
    byte[] p1Sign = p1_sign(priCert, signData.getBytes(), false);
    return Base64.encodeBase64String(p1Sign);
  }

}
