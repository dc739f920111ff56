/*
 * Stand-in for the AKS crypto SDK (outside code no registry serves): symmetric algorithms, named as the JCA names them after the prefix.
 */
package com.wangyin.aks.security.api.model;

public enum AlgEnum {
    ALG_SM4, ALG_AES
}
