/*
 * Stand-in for the JSF consumer (outside code no registry serves). No JSF registry runs here, so
 * refer() returns a proxy of the named interface whose every call fails with a clear message.
 */
package com.jd.jsf.gd.config;

import java.lang.reflect.Proxy;

public class ConsumerConfig<T> {

    private String protocol;

    private RegistryConfig registry;

    private String interfaceId;

    private int retries;

    private String alias;

    private int timeout;

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRegistry(RegistryConfig registry) {
        this.registry = registry;
    }

    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @SuppressWarnings("unchecked")
    public T refer() {
        try {
            Class<?> type = Class.forName(interfaceId);
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                throw new UnsupportedOperationException("no JSF registry here: cannot call " + interfaceId + "." + method.getName()
                        + " (protocol " + protocol + ", alias " + alias + ")");
            });
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown JSF interface " + interfaceId, e);
        }
    }
}
