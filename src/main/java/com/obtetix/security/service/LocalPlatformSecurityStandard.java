package com.obtetix.security.service;

import com.obtetix.security.api.PlatformSecurityStandard;

import java.util.Map;

/**
 * Implements the platform interface without doing any cryptography. verify always returns false
 * and every other method returns null, so callers that choose this implementation must treat null
 * as no output.
 */
public class LocalPlatformSecurityStandard implements PlatformSecurityStandard {
    @Override
    public boolean verify(String certAliasName, byte[] publicKey, String signData, String signStr, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return false;
    }

    @Override
    public String decrypt(String certAliasName, byte[] privateKey, String decryptData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> decryptCompositeStructure(String certAliasName, byte[] privateKey, String decryptData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return null;
    }

    @Override
    public String sign(String certAliasName, byte[] privateKey, String signData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return null;
    }

    @Override
    public String encrypt(String certAliasName, byte[] publicKey, String srcData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> encryptCompositeStructure(String certAliasName, byte[] publicKey, String srcData, String algorithmType, String secretKeyType, Object... arguments) throws Exception {
        return null;
    }
}
