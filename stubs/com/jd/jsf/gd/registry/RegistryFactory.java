/*
 * Stand-in for the JSF registry factory (outside code no registry serves). No JSF registry runs
 * here, so none is ever registered.
 */
package com.jd.jsf.gd.registry;

import com.jd.jsf.gd.config.RegistryConfig;

import java.util.Collections;
import java.util.List;

public class RegistryFactory {

    public static List<RegistryConfig> getRegistryConfigs() {
        return Collections.emptyList();
    }
}
