/*
 * Forwards each platform call to AsymmetricSecurityServiceImpl and ignores the alias and key type.
 * Public key bytes are Base64-encoded before the call, private key bytes go in raw, and neither
 * composite method has a CCP branch.
 */
package com.obtetix.security.service;

import com.obtetix.security.api.AsymmetricSecurityService;
import com.obtetix.security.api.PlatformSecurityStandard;
import com.obtetix.security.service.inner.AsymmetricSecurityServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Implements the platform interface with the keys the caller passes, through
 * AsymmetricSecurityServiceImpl: publicKey is the certificate's bytes, privateKey the PKCS#8 bytes,
 * and algorithmType the SecretType code that service switches on.
 */
public class LocalPlatformSecurityStandard implements PlatformSecurityStandard {

    /**
     * Each instance builds its own service, and no constructor replaces it.
     */
    private AsymmetricSecurityService asymmetricSecurityService = new AsymmetricSecurityServiceImpl();

    @Override
    public boolean verify(String certAliasName, byte[] publicKey, String signData, String signStr, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        // Passes the signature before the data, the reverse of this method's parameter order. No
        // algorithm is forwarded, so the service decides how to verify.
        return asymmetricSecurityService.verify(Base64.encodeBase64String(publicKey), signStr, signData);
    }

    @Override
    public String decrypt(String certAliasName, byte[] privateKey, String decryptData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return asymmetricSecurityService.decrypt(privateKey, decryptData, algorithmType, false);
    }

    @Override
    public Map<String, Object> decryptCompositeStructure(String certAliasName, byte[] privateKey, String decryptData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        Map<String, Object> values = new HashMap<>();
        // Any algorithmType, CCP included, goes straight to decrypt, and the one result is stored
        // under the interface's DECRYPT_KEY.
        values.put(DECRYPT_KEY, decrypt(certAliasName, privateKey, decryptData, algorithmType, secretKeyType));
        return values;
    }

    @Override
    public String sign(String certAliasName, byte[] privateKey, String signData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        // Only the private key and the data reach the service; algorithmType is dropped, so the
        // signature algorithm rests with the service.
        return asymmetricSecurityService.sign(privateKey, signData);
    }

    @Override
    public String encrypt(String certAliasName, byte[] publicKey, String srcData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return asymmetricSecurityService.encrypt(Base64.encodeBase64String(publicKey), srcData, algorithmType, false);
    }

    @Override
    public Map<String, Object> encryptCompositeStructure(String certAliasName, byte[] publicKey, String srcData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        Map<String, Object> values = new HashMap<>();
        // Same shape as decryptCompositeStructure: the single result goes under ENCRYPT_KEY, and
        // the varargs are not forwarded.
        values.put(ENCRYPT_KEY, encrypt(certAliasName, publicKey, srcData, algorithmType, secretKeyType));
        return values;
    }
}
