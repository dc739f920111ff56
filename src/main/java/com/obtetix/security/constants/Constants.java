/*
 * Shared string constants for the security code: the joiners and prefix used to build signing
 * strings, encryption and signature type names, the charset and content types for HTTP bodies, and
 * the jdd- header names, plus one switchable flag.
 */
package com.obtetix.security.constants;

public class Constants {
    /**
     * 验签信息拼接第一个拼接符
     */
    public static final String SIGNSTR_FIRST_SPLICE = "=";
    /***
     * 验签信息拼接第二个拼接符
     */
    public static final String SIGNSTR_SECOND_SPLICE = "&";
    /**
     * 验签拼接参数前缀
     */
    public static final String JDD_SIGNSTR_FIXED_PRE = "jdd-";
    /**
     * Unlike every other field here, this flag is not final, so a change made at runtime is seen
     * by all code that reads it.
     */
    public static boolean AKS_ENABLED = true;
    public static final String SE_NONE = "NONE";
    public static final String SE_RSA = "RSA";
    public static final String SE_DES_RSA = "3DES_RSA";
    public static final String SE_SM2 = "SM2";
    public static final String SE_SM4 = "SM4";
    /**
     * Signature type names; the HMAC one holds the same string as HMAC_SHA_256 below.
     */
    public static final String SI_SHA256_WITH_RSA = "SHA256withRSA";
    public static final String SI_SM3_WITH_SM2 = "SM3withSM2";
    public static final String SI_NONE_WITH_NONE = "NONE";
    public static final String SI_HMAC256_WITH_HMAC256 = "HmacSHA256";
    public static final String HMAC_SHA_256 = "HmacSHA256";
    /**
     * BaseHttpExecutor uses this charset for form bodies and falls back to it when an encoding is
     * blank.
     */
    public static final String ENCODING_CHAR = "UTF-8";
    public static final String HEADER_CONTENT_TYPE_JSON = "application/json;charset=UTF-8";
    public static final String CONTENT_TYPE_TEXT = "text/plain";
    public static final String CONTENT_TYPE_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * These header names all start with the same jdd- text as JDD_SIGNSTR_FIXED_PRE.
     */
    public static final String JDD_REQUEST_TS = "jdd-request-ts";
    public static final String JDD_API_VERSION = "jdd-api-version";
    public static final String JDD_APP_ID = "jdd-app-id";
    public static final String JDD_ENCRYPT_TYPE = "jdd-encrypt-type";
    public static final String JDD_SIGN_TYPE = "jdd-sign-type";
    public static final String JDD_SIGN = "jdd-sign";
    public static final String JDD_ENV_KEY = "jdd-env-key";
    public static final String JDD_RESPONSE_CODE = "jdd-response-code";
    public static final String JDD_RESPONSE_MESSAGE = "jdd-response-message";
    public static final String JDD_CERT_VERSION = "jdd-cert-version";
    public static final String JDD_MSG_SEQ = "jdd-msg-seq";
}
