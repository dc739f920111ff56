/*
 * Holds a private helper that builds the sorted jdd- header part of a sign string through
 * MapSortUtil, using = and & separators.
 */
package com.obtetix.security.utils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JddSecurityUtils {
    /**
     * 构成jddSign的prefix拼接
     */
    private String getJddSignSpliceStr(Map<String, String> headersParameters) throws UnsupportedEncodingException {
        return MapSortUtil.formatWithFixedPreAndKeysNoEmptyAndExcludeSomeKey(headersParameters, MapSortUtil.FIR_SPLICE, MapSortUtil.SEC_SPLICE, "jdd-");
    }
}
