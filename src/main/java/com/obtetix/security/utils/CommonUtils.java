/*
 * Static helpers that turn a loosely typed result into a String, Map or List through JacksonUtil,
 * passing through values already of the wanted type and returning null for null input.
 */
package com.obtetix.security.utils;

import java.util.List;
import java.util.Map;

public class CommonUtils {

    /**
     * Both parts are JSON-encoded and appended with no separator between them.
     */
    public static String assembleHeaderAndBody(String headers, String body){
        StringBuilder sb =new StringBuilder();
        sb.append("headers=").append(JacksonUtil.toJson(headers));
        sb.append("body=").append(JacksonUtil.toJson(body));
        return sb.toString();
    }

    /**
     * A String is parsed as JSON and a Map is returned as the same instance; any other object is
     * serialised and parsed back, so a bean becomes a map of its JSON properties.
     */
    public static Map getResultMap(Object invokeResult) {
        Map result = null;

        if (invokeResult == null){
            return null;
        }

        if (invokeResult instanceof String){
            result = JacksonUtil.fromJson((String) invokeResult, Map.class);
        } else if (invokeResult instanceof Map){
            result = (Map) invokeResult;
        } else {
            result = JacksonUtil.fromJson(JacksonUtil.toJson(invokeResult), Map.class);
        }

        return result;
    }

    /**
     * Same three cases as getResultMap, with List as the target type.
     */
    public static List getResultList(Object data) {
        List result = null;

        if (data == null){
            return null;
        }

        if (data instanceof String){
            result = JacksonUtil.fromJson((String) data, List.class);
        } else if (data instanceof List){
            result = (List) data;
        } else {
            result = JacksonUtil.fromJson(JacksonUtil.toJson(data), List.class);
        }

        return result;
    }

    /**
     * A String is returned unchanged rather than encoded again as JSON.
     */
    public static String getResultStr(Object data) {
        if (data == null){
            return null;
        }

        if (data instanceof String){
            return (String) data;
        }

        return JacksonUtil.toJson(data);
    }
}
