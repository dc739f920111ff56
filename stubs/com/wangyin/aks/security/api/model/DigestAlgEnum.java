/*
 * Stand-in for the AKS crypto SDK (outside code no registry serves): digest algorithms, named as BouncyCastle names them.
 */
package com.wangyin.aks.security.api.model;

public enum DigestAlgEnum {
    MD5, SHA256, SM3
}
