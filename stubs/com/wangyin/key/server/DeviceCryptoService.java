/*
 * Stand-in for the key service client (outside code no registry serves). The real client keeps
 * keys on a key server, named by alias. This one holds one RSA key pair and one AES key per alias,
 * made on first use in this process, and does the crypto locally through the AKS SDK stand-in:
 * SHA256withRSA signatures, RSA/ECB/PKCS1, the DESede envelope (decryptEnvelop returns the
 * plaintext as Base64) and AES/ECB/PKCS7 for encryptString / decryptString (Base64 text). Where a
 * caller passes a public key, it is read as an X.509 certificate and used instead of the alias's.
 *
 * Mobile messages use this plain format of the stand-in's own:
 * - a mobile message is the UTF-8 text "<session key, Base64>:<data under AES/ECB/PKCS7 with that
 *   key, Base64>"; the session key is 16, 24 or 32 bytes;
 * - decodeMobileMessage returns "errorcode" ("0", or "1" for a message it cannot read), "data"
 *   (the plaintext) and "sessioninfo" (the raw session key), all empty on error;
 * - encodeServerMessage takes that sessioninfo and returns "errorcode" and "data", the UTF-8 bytes
 *   of the Base64 of the data under AES/ECB/PKCS7 with the session key.
 */
package com.wangyin.key.server;

import com.wangyin.aks.security.api.AksClientServiceImpl;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class DeviceCryptoService {

    private static final byte[] EMPTY = new byte[0];

    private final AksClientServiceImpl aks = new AksClientServiceImpl();

    private final Map<String, KeyPair> keyPairs = new ConcurrentHashMap<>();

    private final Map<String, byte[]> aesKeys = new ConcurrentHashMap<>();

    private JSFCryptoDistanceService cryptoDisService;

    private String appID;

    private String appName;

    public void setCryptoDisService(JSFCryptoDistanceService cryptoDisService) {
        this.cryptoDisService = cryptoDisService;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** Keys are made on first use, so there is nothing to load here. */
    public void init() {
    }

    public byte[] p1_sign(String alias, byte[] srcData) throws Exception {
        return AksClientServiceImpl.sign(keyPair(alias).getPrivate(), srcData);
    }

    public boolean p1_verify(String alias, byte[] publicKey, byte[] srcData, byte[] signData) throws Exception {
        return AksClientServiceImpl.verify(publicKey(alias, publicKey), srcData, signData);
    }

    public byte[] public_encrypt(String alias, byte[] publicKey, byte[] srcData) throws Exception {
        return AksClientServiceImpl.rsa(Cipher.ENCRYPT_MODE, publicKey(alias, publicKey), srcData);
    }

    public byte[] private_decrypt(String alias, byte[] envData) throws Exception {
        return AksClientServiceImpl.rsa(Cipher.DECRYPT_MODE, keyPair(alias).getPrivate(), envData);
    }

    public String encryptEnvelop(String alias, byte[] publicKey, byte[] srcData) throws Exception {
        return AksClientServiceImpl.envelop(publicKey(alias, publicKey), srcData);
    }

    public String decryptEnvelop(String alias, String envelopB64) throws Exception {
        return AksClientServiceImpl.openEnvelop(keyPair(alias).getPrivate(), envelopB64);
    }

    public String encryptString(String alias, byte[] srcData) throws Exception {
        return aks.encryptString(aesKey(alias), srcData);
    }

    public byte[] decryptString(String alias, String envData) throws Exception {
        return aks.decrypt(aesKey(alias), Base64.getMimeDecoder().decode(envData));
    }

    /** Only the message is read; the other arguments tune the real service and are not used here. */
    public Map<String, byte[]> decodeMobileMessage(byte[] message, Object option1, int option2, boolean option3,
                                                   Object option4, Object option5) {
        Map<String, byte[]> result = new HashMap<>();
        try {
            String[] parts = new String(message, StandardCharsets.UTF_8).split(":", 2);
            byte[] sessionKey = Base64.getDecoder().decode(parts[0]);
            result.put("data", aks.decrypt(sessionKey, Base64.getDecoder().decode(parts[1])));
            result.put("sessioninfo", sessionKey);
            result.put("errorcode", "0".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            result.put("data", EMPTY);
            result.put("sessioninfo", EMPTY);
            result.put("errorcode", "1".getBytes(StandardCharsets.UTF_8));
        }
        return result;
    }

    /** The last argument tunes the real service and is not used here. */
    public Map<String, byte[]> encodeServerMessage(byte[] sessionInfo, byte[] srcData, Object option) {
        Map<String, byte[]> result = new HashMap<>();
        try {
            result.put("data", aks.encryptString(sessionInfo, srcData).getBytes(StandardCharsets.UTF_8));
            result.put("errorcode", "0".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            result.put("data", EMPTY);
            result.put("errorcode", "1".getBytes(StandardCharsets.UTF_8));
        }
        return result;
    }

    private KeyPair keyPair(String alias) {
        return keyPairs.computeIfAbsent(alias, a -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                return generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private byte[] aesKey(String alias) {
        return aesKeys.computeIfAbsent(alias, a -> {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            return key;
        });
    }

    private PublicKey publicKey(String alias, byte[] publicKey) throws Exception {
        if (publicKey == null || publicKey.length == 0) {
            return keyPair(alias).getPublic();
        }
        return AksClientServiceImpl.certificateKey(publicKey);
    }
}
