/*
 * Serialises objects to JSON, and parses JSON into a given class, with one ObjectMapper shared by
 * every call.
 */
package com.obtetix.security.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON conversion on one shared ObjectMapper. Failures are rethrown unchecked.
 */
public class JacksonUtil {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static String toJson(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            // Wrapping keeps the cause while sparing callers a checked exception.
            throw new RuntimeException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return OBJECT_MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
