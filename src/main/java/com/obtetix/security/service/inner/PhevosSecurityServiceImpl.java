/*
 * Implements PhevosSecurityService with the same pattern as DefaultSecurityService: it forwards
 * byte-level operations to an AksClientService it creates itself. The same five raw public-key,
 * PKCS#7 and envelope-signing methods throw PhevosSecurityException. It does not extend
 * DefaultSecurityService, so a change to either class is not picked up by the other. It adds SM4
 * helpers that fix algorithm, mode and padding, call this class's own six-argument encrypt and
 * decrypt, and return raw bytes rather than Base64 or text.
 */
package com.obtetix.security.service.inner;

import com.obtetix.security.api.PhevosSecurityService;
import com.obtetix.security.exception.PhevosSecurityException;
import com.wangyin.aks.security.api.AksClientService;
import com.wangyin.aks.security.api.AksClientServiceImpl;
import com.wangyin.aks.security.api.model.AlgEnum;
import com.wangyin.aks.security.api.model.DigestAlgEnum;
import com.wangyin.aks.security.api.model.ModeEnum;
import com.wangyin.aks.security.api.model.PaddingEnum;

import java.util.List;

public class PhevosSecurityServiceImpl implements PhevosSecurityService {

  /**
   * Assigned once in the constructor and shared by every forwarding method. Unlike
   * DefaultSecurityService, this class has no constructor that accepts an external client.
   */
  private AksClientService aksClientService;

  public PhevosSecurityServiceImpl() {
    this.aksClientService = new AksClientServiceImpl();
  }

  /**
   * Key comes first here, and the client picks the algorithm. The six-argument overload below
   * takes data first.
   */
  @Override
  public byte[] encrypt(byte[] key, byte[] data) throws Exception{
    return aksClientService.encrypt(key, data);
  }

  @Override
  public String encryptString(byte[] key, byte[] srcData) throws Exception{
    return aksClientService.encryptString(key, srcData);
  }

  @Override
  public byte[] decrypt(byte[] key, byte[] envData) throws Exception{
    return aksClientService.decrypt(key, envData);
  }

  /**
   * Argument order is data, key, algorithm, mode, padding, IV. encryptM4 calls this overload, so
   * any change to the order must be mirrored there.
   */
  @Override
  public byte[] encrypt(byte[] data, byte[] key, AlgEnum algEnum, ModeEnum modeEnum,
      PaddingEnum paddingEnum, byte[] iv) throws Exception{
    return aksClientService.encrypt(data, key, algEnum, modeEnum, paddingEnum, iv);
  }

  /**
   * decryptM4 calls this overload with the same data-first order.
   */
  @Override
  public byte[] decrypt(byte[] data, byte[] key, AlgEnum algEnum, ModeEnum modeEnum,
      PaddingEnum paddingEnum, byte[] iv) throws Exception{
    return aksClientService.decrypt(data, key, algEnum, modeEnum, paddingEnum, iv);
  }

  @Override
  public byte[] public_cert_encrypt(String certB64, byte[] srcData) throws Exception{
    return aksClientService.public_cert_encrypt(certB64, srcData);
  }

  public byte[] public_encrypt(String publicKeyB64, byte[] srcData) throws Exception{
    throw new PhevosSecurityException("不支持该加密方式!");
  }

  /**
   * isSM is passed through unchanged; what it selects is decided entirely by the client.
   */
  @Override
  public byte[] private_decrypt(byte[] privateKeyBytes, byte[] envData,boolean isSM) throws Exception{
    return aksClientService.private_decrypt(privateKeyBytes, envData, isSM);
  }

  @Override
  public byte[] p1_sign(byte[] privateKey, byte[] srcData, boolean isSM) throws Exception{
    return aksClientService.p1_sign(privateKey, srcData, isSM);
  }

  @Override
  public boolean p1_verify(String certB64, byte[] srcData, byte[] p1Data) throws Exception{
    return aksClientService.p1_verify(certB64, srcData, p1Data);
  }

  /**
   * Its parameters are never read; every call ends in the exception.
   */
  public String p7_sign(byte[] privateKey, String certB64, boolean attachFlag,byte[] srcData)
      throws Exception {
    throw new PhevosSecurityException("不支持该签名方式!");
  }

  public List<String> p7_verify(boolean attachFlag, String signedData, byte[] srcData) throws Exception {
    throw new PhevosSecurityException("不支持该验签方式!");
  }

  @Override
  public String encryptEnvelop(String certBase64, byte[] srcData) throws Exception{
    return aksClientService.encryptEnvelop(certBase64, srcData);
  }

  /**
   * Expects the Base64 text that encryptEnvelop produces, paired with the private key for that
   * certificate.
   */
  @Override
  public String decryptEnvelop(byte[] privateKey, String envelopB64) throws Exception{
    return aksClientService.decryptEnvelop(privateKey, envelopB64);
  }

  public String signEnvelop(String signCert, String password, String envelopCert, byte[] srcData)
      throws Exception {
    throw new PhevosSecurityException("不支持该签名方式!");
  }

  public List<String> verifyEnvelop(byte[] privateKeyBytes, String envelopData) throws Exception {
    throw new PhevosSecurityException("不支持该验签方式!");
  }

  @Override
  public String digest(DigestAlgEnum digestAlg, byte[] srcData) throws Exception{
    return aksClientService.digest(digestAlg, srcData);
  }

  /**
   * Reorders this method's key-first parameters into the data-first call and fixes SM4, ECB and
   * PKCS7. ECB uses no IV, so null is passed. For example, encryptM4(k, d) with a 20-byte d
   * becomes encrypt(d, k, SM4, ECB, PKCS7, null), and padding to whole 16-byte SM4 blocks yields
   * 32 ciphertext bytes.
   */
  @Override
  public byte[] encryptM4(byte[] key, byte[] data) throws Exception{
    return encrypt(data, key, AlgEnum.ALG_SM4, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null);
  }

  /**
   * Inverse of encryptM4 with the same fixed settings. The key must match the one used to encrypt,
   * and padding is stripped, so those 32 ciphertext bytes come back as the original 20.
   */
  @Override
  public byte[] decryptM4(byte[] key, byte[] envData) throws Exception{
    return decrypt(envData, key, AlgEnum.ALG_SM4, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null);
  }
}
