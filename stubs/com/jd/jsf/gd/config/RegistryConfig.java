/*
 * Stand-in for the JSF consumer's registry settings (outside code no registry serves).
 */
package com.jd.jsf.gd.config;

public class RegistryConfig {

    private String protocol;

    private String index;

    public String getProtocol() {
        return protocol;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
