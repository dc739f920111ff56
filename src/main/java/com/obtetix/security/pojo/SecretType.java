/*
 * Lists the algorithm choices that the security services branch on. Each constant carries a code
 * string that callers pass as algorithmType, plus type, salt and desc strings. valueOfByCode turns
 * a code back into its constant through a map built on first use.
 */
package com.obtetix.security.pojo;

import java.util.HashMap;
import java.util.Map;

public enum SecretType {

    ENCRYPT_NONE("NONE","NONE","NONE", "明文传输模式"),
    TRIPLE_DES("3DES","3DES","3DES","3DES"),

    MD5("MD5","MD5","MD5","MD5"),
    MD5_RSA("MD5_RSA","RSA","MD5","MD5_RSA"),
    SHA256("SHA256","SHA256","SHA256","SHA256"),

    SM3("SM3","SM3","SM3","SM3"),

    SHA256_WITH_RSA("SHA256withRSA","RSA","RSA","SHA256withRSA"),
    SHA1_WITH_RSA("SHA1withRSA","RSA","RSA","SHA1withRSA"),
    SM3_WITH_SM2("SM3withSM2","SM2","SM2","SM3withSM2"),
    NONE_WITH_NONE("NONE","NONE","NONE","不签名、验签"),
    HMAC_SHA_256("HmacSHA256","HmacSHA256","HmacSHA256","不签名、验签"),
    RSA("RSA","RSA","MD5","RSA2048"),
    DES_RSA("3DES_RSA","RSA","RSA","3des信封RSA"),
    ENV_RSA("ENV_RSA","RSA","RSA","信封RSA"),

    SM2("SM2","SM2","SM2","SM2"),
    SM4_SM2("SM4_SM2","SM2","SM2","SM3信封SM2"),
    SM4("SM4","SM4","SM4","SM4"),
    CCP("CCP","CCP","CCP","Communication channel protection"),
    ;

    /**
     * This is the lookup key and the string the services compare with algorithmType. Codes are not
     * unique: ENCRYPT_NONE and NONE_WITH_NONE both use "NONE".
     */
    private String code;
    private String type;
    private String salt;
    private String desc;

    public String getCode() {
        return code;
    }
    public String getType() {
        return type;
    }
    public String getSalt() {
        return salt;
    }
    public String getDesc() {
        return desc;
    }

    private SecretType(String code,String type,String salt, String desc) {
        this.code=code;
        this.desc=desc;
        this.type=type;
        this.salt=salt;
    }
    private static transient volatile Map<String, SecretType> enumConstantDirectory = null;

    /**
     * Returns null for an unknown or null code. "NONE" yields NONE_WITH_NONE, because that
     * constant comes later in values() and its put replaces ENCRYPT_NONE.
     */
    public static SecretType valueOfByCode(String code) {
        return enumConstantDirectory().get(code);
    }
    // lazily built lookup from code to constant
    private static Map<String, SecretType> enumConstantDirectory() {
        if (enumConstantDirectory == null) {
            Map<String, SecretType> m = new HashMap<>(SecretType.values().length);
            for (SecretType constant : SecretType.values()) {
                m.put(constant.code, constant);
            }
            // The map is assigned only after it is filled, so a reader of the volatile field never
            // sees a partial map. Concurrent first calls may each build one, with equal contents.
            enumConstantDirectory = m;
        }
        return enumConstantDirectory;
    }


}
