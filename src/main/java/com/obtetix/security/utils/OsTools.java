/*
 * Returns the JVM's live system Properties object rather than a copy.
 */
package com.obtetix.security.utils;

import java.util.Properties;

public class OsTools {

    public static Properties getSystemProperties() {
        return System.getProperties();
    }
}
