/*
 * Stand-in for fastjson's JSONObject (outside code no registry serves): the two static calls this
 * project makes, handed on to Jackson. Unknown keys are ignored, and string values bind to boolean
 * and number properties.
 */
package com.jd.fastjson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONObject {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return MAPPER.readValue(text, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
