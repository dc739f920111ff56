/*
 * Stand-in for the AKS crypto SDK's client (outside code no registry serves). It does the crypto
 * locally with the JDK and BouncyCastle, using the keys passed in:
 * - private keys are PKCS#8 bytes, certificates Base64 X.509; only RSA keys are read (isSM is not
 *   supported);
 * - p1_sign / p1_verify are SHA256withRSA, public_cert_encrypt / private_decrypt RSA/ECB/PKCS1;
 * - the six-argument encrypt / decrypt run the named algorithm, mode and padding; the two-argument
 *   ones are AES/ECB/PKCS7 with the key given, and encryptString is the Base64 of that encrypt;
 * - an envelope is the Base64 of: the length of the wrapped key (2 bytes, big-endian), a random
 *   DESede key wrapped with RSA, then the data under DESede/ECB/PKCS5; decryptEnvelop returns the
 *   plaintext as Base64;
 * - digest returns lower-case hex.
 */
package com.wangyin.aks.security.api;

import com.wangyin.aks.security.api.model.AlgEnum;
import com.wangyin.aks.security.api.model.DigestAlgEnum;
import com.wangyin.aks.security.api.model.ModeEnum;
import com.wangyin.aks.security.api.model.PaddingEnum;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

public class AksClientServiceImpl implements AksClientService {

    private static final Provider BC = new BouncyCastleProvider();

    @Override
    public byte[] encrypt(byte[] key, byte[] data) throws Exception {
        return encrypt(data, key, AlgEnum.ALG_AES, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null);
    }

    @Override
    public String encryptString(byte[] key, byte[] srcData) throws Exception {
        return Base64.getEncoder().encodeToString(encrypt(key, srcData));
    }

    @Override
    public byte[] decrypt(byte[] key, byte[] envData) throws Exception {
        return decrypt(envData, key, AlgEnum.ALG_AES, ModeEnum.MODE_ECB, PaddingEnum.PADDING_PKCS7, null);
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] key, AlgEnum algEnum, ModeEnum modeEnum, PaddingEnum paddingEnum, byte[] iv) throws Exception {
        return symmetric(Cipher.ENCRYPT_MODE, data, key, algEnum, modeEnum, paddingEnum, iv);
    }

    @Override
    public byte[] decrypt(byte[] data, byte[] key, AlgEnum algEnum, ModeEnum modeEnum, PaddingEnum paddingEnum, byte[] iv) throws Exception {
        return symmetric(Cipher.DECRYPT_MODE, data, key, algEnum, modeEnum, paddingEnum, iv);
    }

    @Override
    public byte[] public_cert_encrypt(String certB64, byte[] srcData) throws Exception {
        return rsa(Cipher.ENCRYPT_MODE, certificateKey(certB64), srcData);
    }

    @Override
    public byte[] private_decrypt(byte[] privateKeyBytes, byte[] envData, boolean isSM) throws Exception {
        return rsa(Cipher.DECRYPT_MODE, privateKey(privateKeyBytes, isSM), envData);
    }

    @Override
    public byte[] p1_sign(byte[] privateKey, byte[] srcData, boolean isSM) throws Exception {
        return sign(privateKey(privateKey, isSM), srcData);
    }

    @Override
    public boolean p1_verify(String certB64, byte[] srcData, byte[] p1Data) throws Exception {
        return verify(certificateKey(certB64), srcData, p1Data);
    }

    @Override
    public String encryptEnvelop(String certBase64, byte[] srcData) throws Exception {
        return envelop(certificateKey(certBase64), srcData);
    }

    @Override
    public String decryptEnvelop(byte[] privateKey, String envelopB64) throws Exception {
        return openEnvelop(privateKey(privateKey, false), envelopB64);
    }

    @Override
    public String digest(DigestAlgEnum digestAlg, byte[] srcData) throws Exception {
        return Hex.toHexString(MessageDigest.getInstance(digestAlg.name(), BC).digest(srcData));
    }

    /** The public key of an X.509 certificate given as DER or PEM bytes. */
    public static PublicKey certificateKey(byte[] cert) throws Exception {
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert)).getPublicKey();
    }

    private static PublicKey certificateKey(String certB64) throws Exception {
        return certificateKey(Base64.getMimeDecoder().decode(certB64));
    }

    public static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    public static byte[] sign(PrivateKey key, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    public static boolean verify(PublicKey key, byte[] data, byte[] sign) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        signature.update(data);
        return signature.verify(sign);
    }

    public static String envelop(PublicKey key, byte[] data) throws Exception {
        SecretKey desKey = KeyGenerator.getInstance("DESede").generateKey();
        byte[] wrapped = rsa(Cipher.ENCRYPT_MODE, key, desKey.getEncoded());
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey);
        byte[] body = cipher.doFinal(data);
        ByteBuffer envelop = ByteBuffer.allocate(2 + wrapped.length + body.length);
        envelop.putShort((short) wrapped.length).put(wrapped).put(body);
        return Base64.getEncoder().encodeToString(envelop.array());
    }

    public static String openEnvelop(PrivateKey key, String envelopB64) throws Exception {
        ByteBuffer envelop = ByteBuffer.wrap(Base64.getMimeDecoder().decode(envelopB64));
        byte[] wrapped = new byte[envelop.getShort() & 0xFFFF];
        envelop.get(wrapped);
        byte[] body = new byte[envelop.remaining()];
        envelop.get(body);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa(Cipher.DECRYPT_MODE, key, wrapped), "DESede"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(body));
    }

    private static PrivateKey privateKey(byte[] pkcs8, boolean isSM) throws Exception {
        if (isSM) {
            throw new UnsupportedOperationException("SM2 keys are not supported by this stand-in");
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    /** Names come from the enums after their prefix: ALG_SM4, MODE_ECB, PADDING_PKCS7 give SM4/ECB/PKCS7Padding. */
    private static byte[] symmetric(int mode, byte[] data, byte[] key, AlgEnum algEnum, ModeEnum modeEnum,
                                    PaddingEnum paddingEnum, byte[] iv) throws Exception {
        String alg = algEnum.name().substring("ALG_".length());
        Cipher cipher = Cipher.getInstance(alg + "/" + modeEnum.name().substring("MODE_".length()) + "/"
                + paddingEnum.name().substring("PADDING_".length()) + "Padding", BC);
        cipher.init(mode, new SecretKeySpec(key, alg), iv == null ? null : new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
