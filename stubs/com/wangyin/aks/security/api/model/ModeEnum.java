/*
 * Stand-in for the AKS crypto SDK (outside code no registry serves): block cipher modes, named as the JCA names them after the prefix.
 */
package com.wangyin.aks.security.api.model;

public enum ModeEnum {
    MODE_ECB
}
