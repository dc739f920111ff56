package com.obtetix.security.pojo;

/**
 * Kind of key material a call names: a certificate or a key pair. The code is what callers pass as
 * secretKeyType.
 */
public enum SecurityValueType {

    CER("CER", "证书"),
    KEY_PAIR("KEY_PAIR", "密钥对"),
    ;

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }
    public String getDesc() {
        return desc;
    }

    private SecurityValueType(String code, String desc) {
        this.code=code;
        this.desc=desc;
    }
}
