/*
 * Signs, verifies, encrypts and decrypts through a DeviceCryptoService that picks keys by
 * certificate alias. Each asymmetric method first checks that AKS is enabled, then branches on
 * secretKeyType (a SecurityValueType code) and algorithmType (a SecretType code), using Base64 for
 * bytes at the boundary. The composite methods wrap the single-result methods in a map and add a
 * CCP branch that decodes or encodes channel messages with session data. The symmetric methods
 * skip the AKS check: signing and verifying run HMAC-SHA256 locally, while encryption and
 * decryption go to the device service by alias.
 */
package com.obtetix.security.service;

import com.obtetix.security.api.BasicPlatformSecurityStandard;
import com.obtetix.security.api.PlatformSecurityStandard;
import com.obtetix.security.constants.Constants;
import com.obtetix.security.exception.AksEnabledException;
import com.obtetix.security.exception.PhevosSecurityException;
import com.obtetix.security.exception.UnSupportArithmeticException;
import com.obtetix.security.pojo.SecretType;
import com.obtetix.security.pojo.SecurityValueType;
import com.obtetix.security.utils.AksTools;
import com.obtetix.security.utils.SecurityUtils;
import com.wangyin.key.server.DeviceCryptoService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class AskPlatformSecurityStandard implements PlatformSecurityStandard, BasicPlatformSecurityStandard {

    /**
     * These are entry names in the maps the device service returns from its CCP calls; errorcode
     * is also reused as a key in the result maps.
     */
    private static final String CCP_ERROR_CODE = "errorcode";

    private static final String CCP_DATA = "data";

    private static final String CCP_SESSION_INFO = "sessioninfo";

    /**
     * The initializer builds this for every instance and the second constructor replaces it
     * afterwards, so AksTools.createDeviceCryptoService still runs when a service is injected.
     */
    private DeviceCryptoService deviceCryptoService = AksTools.createDeviceCryptoService();


    public AskPlatformSecurityStandard() {
    }

    public AskPlatformSecurityStandard(DeviceCryptoService deviceCryptoService) {
        this.deviceCryptoService = deviceCryptoService;
    }


    /**
     * Only a CER key with SHA256withRSA or SM3withSM2 reaches the device, with signData sent as
     * UTF-8 bytes and signStr Base64-decoded. A CER key with any other algorithm returns false
     * rather than throwing, while KEY_PAIR or an unknown key type throws.
     */
    @Override
    public boolean verify(String certAliasName, byte[] publicKey, String signData, String signStr, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        validateAskEnabled();
        if (SecurityValueType.CER.getCode().equals(secretKeyType)) {
            if (SecretType.SHA256_WITH_RSA.getCode().equals(algorithmType)
                    || SecretType.SM3_WITH_SM2.getCode().equals(algorithmType)) {
                return deviceCryptoService.p1_verify(certAliasName, publicKey, signData.getBytes(StandardCharsets.UTF_8), Base64.decodeBase64(signStr));
            }
            return false;
        } else if (SecurityValueType.KEY_PAIR.getCode().equals(secretKeyType)) {
            //不支持
            throw new UnSupportArithmeticException("not support verify private security key.");
        }
        throw new UnSupportArithmeticException("not support verify type is " + algorithmType);
    }

    /**
     * Accepts CER and KEY_PAIR alike, unlike encrypt. Envelope types come back from the device as
     * Base64 text that is decoded once more. RSA and SM2 take Base64 input and decrypt it with the
     * aliased key. Bytes become text in the JVM default charset, matching the getBytes() call in
     * encrypt.
     */
    @Override
    public String decrypt(String certAliasName, byte[] privateKey, String decryptData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        validateAskEnabled();
        String srcData = null;
        if (SecurityValueType.CER.getCode().equals(secretKeyType) || SecurityValueType.KEY_PAIR.getCode().equals(secretKeyType)) {
            if (SecretType.DES_RSA.getCode().equals(algorithmType) || SecretType.SM4_SM2.getCode().equals(algorithmType)) {
                String attachContent = deviceCryptoService.decryptEnvelop(certAliasName, decryptData);
                srcData = new String(Base64.decodeBase64(attachContent));
            } else if (SecretType.RSA.getCode().equals(algorithmType) || SecretType.SM2.getCode().equals(algorithmType)) {
                byte[] bytes = Base64.decodeBase64(decryptData);
                byte[] decrypt = deviceCryptoService.private_decrypt(certAliasName, bytes);
                srcData = new String(decrypt);
            }else {
                throw new UnSupportArithmeticException("not support decrypt type is " + algorithmType);
            }
        } else {
            throw new UnSupportArithmeticException("not support decrypt type is " + algorithmType);
        }
        return srcData;
    }


    /**
     * The key-type check runs first, so CCP also needs CER or KEY_PAIR. For example, algorithmType
     * "3DES_RSA" yields {decrypt=plain}, while "CCP" yields decrypt, ccp_info and errorcode.
     */
    @Override
    public Map<String, Object> decryptCompositeStructure(String certAliasName, byte[] privateKey, String decryptData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        validateAskEnabled();
        Map<String, Object> values = new HashMap<>();
        if (!SecurityValueType.CER.getCode().equals(secretKeyType) && !SecurityValueType.KEY_PAIR.getCode().equals(secretKeyType)) {
            throw new UnSupportArithmeticException("not support decrypt type is " + algorithmType);
        }
        if (SecretType.DES_RSA.getCode().equals(algorithmType)
                || SecretType.RSA.getCode().equals(algorithmType)
                || SecretType.SM2.getCode().equals(algorithmType)
                || SecretType.SM4_SM2.getCode().equals(algorithmType)) {
            // Goes through decrypt, which repeats the AKS and key-type checks; the varargs are not
            // passed on.
            values.put("decrypt", decrypt(certAliasName, privateKey, decryptData, algorithmType, secretKeyType));
        } else if (SecretType.CCP.getCode().equals(algorithmType)) {
            Map<String, byte[]> reMap = deviceCryptoService.decodeMobileMessage(decryptData.getBytes(), null, 1800, false, null, null);
            // errorcode and data must both be in the returned map, since new String on a missing
            // entry throws NullPointerException. The error code goes back to the caller rather
            // than being checked here.
            String errorCode = new String(reMap.get(CCP_ERROR_CODE));
            String srcData = new String(reMap.get(CCP_DATA));
            // The session bytes are kept under ccp_info; encryptCompositeStructure's CCP branch
            // reads the same kind of byte[] from arguments[0].
            byte[] bytes = reMap.get(CCP_SESSION_INFO);
            values.put("decrypt", srcData);
            values.put("ccp_info", bytes);
            values.put(CCP_ERROR_CODE, errorCode);
        } else {
            throw new UnSupportArithmeticException("not support decrypt type is " + algorithmType);
        }



        return values;
    }

    /**
     * Signs the UTF-8 bytes of signData with the aliased key and Base64-encodes the result. A CER
     * key with any other algorithm has no branch of its own and falls through to the final throw,
     * as does an unknown key type.
     */
    @Override
    public String sign(String certAliasName, byte[] privateKey, String signData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        validateAskEnabled();
        if (SecurityValueType.CER.getCode().equals(secretKeyType)) {
            if (SecretType.SHA256_WITH_RSA.getCode().equals(algorithmType)
                    || SecretType.SM3_WITH_SM2.getCode().equals(algorithmType)) {
                byte[] bytes = deviceCryptoService.p1_sign(certAliasName, signData.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeBase64String(bytes);
            }
        } else if (SecurityValueType.KEY_PAIR.getCode().equals(secretKeyType)) {
            //不支持
            throw new UnSupportArithmeticException("not support sign private key security");
        }
        throw new UnSupportArithmeticException("not support sign type is " + algorithmType);

    }

    /**
     * Only CER keys encrypt; KEY_PAIR and unknown types throw PhevosSecurityException rather than
     * UnSupportArithmeticException. The envelope result is returned as the device gives it, while
     * RSA and SM2 output is Base64-encoded, the form decrypt Base64-decodes.
     */
    @Override
    public String encrypt(String certAliasName, byte[] publicKey, String srcData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        validateAskEnabled();
        String encryptData = null;
        if (SecurityValueType.CER.getCode().equals(secretKeyType)) {
            if (SecretType.DES_RSA.getCode().equals(algorithmType) || SecretType.SM4_SM2.getCode().equals(algorithmType)) {
                encryptData = deviceCryptoService.encryptEnvelop(certAliasName, publicKey, srcData.getBytes());
            } else if (SecretType.RSA.getCode().equals(algorithmType) || SecretType.SM2.getCode().equals(algorithmType)) {
                byte[] decrypt = deviceCryptoService.public_encrypt(certAliasName, publicKey, srcData.getBytes());
                encryptData = Base64.encodeBase64String(decrypt);
            } else {
                throw new UnSupportArithmeticException("not support encrypt type is " + algorithmType);
            }
        } else if (SecurityValueType.KEY_PAIR.getCode().equals(secretKeyType)) {
            //不支持
            throw new PhevosSecurityException("not support encrypt by private key");
        } else {
            throw new PhevosSecurityException("not support encrypt secretKeyType" + secretKeyType);
        }
        return encryptData;
    }

    /**
     * Follows encrypt's key-type rules. The four asymmetric types go through encrypt under
     * "encrypt"; CCP encodes a server message instead and adds errorcode.
     */
    @Override
    public Map<String, Object> encryptCompositeStructure(String certAliasName, byte[] publicKey, String srcData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        validateAskEnabled();
        Map<String, Object> values = new HashMap<>(3);
        if (SecurityValueType.CER.getCode().equals(secretKeyType)) {
            if (!SecretType.DES_RSA.getCode().equals(algorithmType)
                    && !SecretType.RSA.getCode().equals(algorithmType)
                    && !SecretType.SM2.getCode().equals(algorithmType)
                    && !SecretType.SM4_SM2.getCode().equals(algorithmType)) {
                if (SecretType.CCP.getCode().equals(algorithmType)) {
                    // arguments[0] must hold the session bytes: an empty varargs array throws
                    // ArrayIndexOutOfBoundsException, and a non-byte[] value throws
                    // ClassCastException.
                    byte[] sessionInfo = (byte[]) arguments[0];
                    Map<String, byte[]> rsMap = deviceCryptoService.encodeServerMessage(sessionInfo, srcData.getBytes(), null);
                    String errorCode = new String(rsMap.get(CCP_ERROR_CODE));
                    String enData = new String(rsMap.get(CCP_DATA));
                    values.put("encrypt", enData);
                    values.put(CCP_ERROR_CODE, errorCode);
                } else {
                    throw new UnSupportArithmeticException("not support encrypt type is " + algorithmType);
                }
            } else {
                values.put("encrypt", encrypt(certAliasName, publicKey, srcData, algorithmType, secretKeyType));
            }
        } else if (SecurityValueType.KEY_PAIR.getCode().equals(secretKeyType)) {
            //不支持
            throw new PhevosSecurityException("not support encrypt by private key");
        } else {
            throw new PhevosSecurityException("not support encrypt secretKeyType " + secretKeyType);
        }
        return values;
    }

    /**
     * Ignores type and skips the AKS check. SecurityUtils takes the signature first here but the
     * key first in symmetricSign.
     */
    @Override
    public boolean symmetricVerify(String securityKey, String srcData, String signStr, String type) throws Exception {
        return SecurityUtils.hmacSHA256VeritySign(signStr, srcData, securityKey);
    }

    @Override
    public String symmetricSign(String securityKey, String srcData, String type) throws Exception {
        return SecurityUtils.hmacSHA256(securityKey, srcData);
    }

    /**
     * Only the alias and the UTF-8 bytes of srcData reach the device; securityKey and type are not
     * passed on, and no AKS check runs first.
     */
    @Override
    public String symmetricEncrypt(String aliasName, String securityKey, String srcData, String type) throws Exception {
        return deviceCryptoService.encryptString(aliasName, srcData.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String symmetricDecrypt(String aliasName, String securityKey, String srcData, String type) throws Exception {
        byte[] bytes = deviceCryptoService.decryptString(aliasName,srcData);
        // Decoded as UTF-8, the same charset symmetricEncrypt used to encode.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Throws before any device call, so a disabled flag stops every asymmetric method without
     * touching the device.
     */
    private void validateAskEnabled() {
        if (!Constants.AKS_ENABLED) {
            throw new AksEnabledException("AKS is not enabled, please check config or arithmetic use.");
        }
    }
}
