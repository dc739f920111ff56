/*
 * Builds canonical sign strings. Each format method sorts the map keys in natural String order and
 * keeps only non-blank values, optionally only keys with a given prefix that are not in an exclude
 * list. It passes each value through isContainChinese and joins key=value pairs with &.
 * assemblySignData and assemblyVerifyData join a body, a query string and the header string in
 * that order, for signing requests and checking responses. Both sides must compute identical
 * strings, so any change to order, filtering or decoding changes every signature.
 */
package com.obtetix.security.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: map排序
 */

public class MapSortUtil {

    /**
     * Used only by the four-argument overload; the other overloads take their own exclude list.
     */
    private static List<String> excludeKeys=null;

    static {
        excludeKeys=new ArrayList<>();
        excludeKeys.add("jdd-sign");
    }

    public static final String FIR_SPLICE = "=";
    public static final String SEC_SPLICE = "&";

    /**
     * 获取map拼接之后的字符串, 指定前缀且key顺序排列之后拼接并剔除过滤字符
     */
    public static String formatWithFixedPreAndKeysNoEmptyAndExcludeSomeKey(Map<String, String> map, String firSplice, String secSplice, String fixedPre) throws UnsupportedEncodingException {
        // A null map throws; the decoding exception is declared here, while the later overloads
        // wrap it in RuntimeException.
        Collection<String> keyset= map.keySet();
        List<String> list = new ArrayList<>(keyset);
        Collections.sort(list);
        String formatStr = "";
        for(int i=0;i<list.size();i++){
            // indexOf == 0 means the key starts with the prefix; the exclude list here is the
            // static one holding jdd-sign.
            if(list.get(i).indexOf(fixedPre) == 0 && StringUtils.isNotBlank(map.get(list.get(i))) && excludeKeys.contains(list.get(i))==false) {
                String v=isContainChinese(map.get(list.get(i)));
                formatStr=formatStr+list.get(i)+firSplice+ v+secSplice;
            }
        }
        // Cuts the & appended last, e.g. {jdd-b=2, jdd-a=1, x=3} with prefix jdd- gives
        // jdd-a=1&jdd-b=2; an empty result stays empty.
        if(StringUtils.isNotBlank(formatStr)){
            int index=formatStr.lastIndexOf(secSplice);
            formatStr=formatStr.substring(0,index);
        }
        return formatStr;
    }

    /**
     * 获取map拼接之后的字符串, 指定前缀且key顺序排列之后拼接并剔除过滤字符
     */
    public static String formatWithFixedPreAndKeysNoEmptyAndExcludeSomeKey(Map<String, String> map, String fixedPre, List<String> excludeKeys) {
        return formatWithFixedPreAndKeysNoEmptyAndExcludeSomeKey(map, FIR_SPLICE, SEC_SPLICE, fixedPre, excludeKeys);
    }

    /**
     * 获取map拼接之后的字符串, 指定前缀且key顺序排列之后拼接并剔除过滤字符
     */
    public static String formatWithFixedPreAndKeysNoEmptyAndExcludeSomeKey(Map<String, String> map, String firSplice, String secSplice, String fixedPre, List<String> excludeKeys) {
        Collection<String> keyset= map.keySet();
        List<String> list = new ArrayList<>(keyset);
        Collections.sort(list);
        String formatStr = "";
        try{
            for(int i=0;i<list.size();i++){
                // The excludeKeys parameter shadows the static field, so the caller's list decides
                // what is dropped.
                if(list.get(i).indexOf(fixedPre) == 0 && StringUtils.isNotBlank(map.get(list.get(i))) && excludeKeys.contains(list.get(i))==false){
                    String v=isContainChinese(map.get(list.get(i)));
                    formatStr=formatStr+list.get(i)+firSplice+ v+secSplice;
                }
            }
            if(StringUtils.isNotBlank(formatStr)){
                int index=formatStr.lastIndexOf(secSplice);
                formatStr=formatStr.substring(0,index);
            }

            return formatStr;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取map拼接之后的字符串, 顺序排列之后拼接并剔除过滤字符
     */
    public static String formatWithKeysNoEmptyAndExcludeSomeKey(Map<String, String> map, List<String> excludeKeys) {
        return formatWithKeysNoEmptyAndExcludeSomeKey(map, FIR_SPLICE, SEC_SPLICE, excludeKeys);
    }

    /**
     * 获取map拼接之后的字符串, 顺序排列之后拼接并剔除过滤字符
     */
    public static String formatWithKeysNoEmptyAndExcludeSomeKey(Map<String, String> map, String firSplice, String secSplice, List<String> excludeKeys) {
        Collection<String> keyset= map.keySet();
        List<String> list = new ArrayList<>(keyset);
        Collections.sort(list);
        String formatStr = "";
        try{
            for(int i=0;i<list.size();i++){
                // No prefix filter here, so every non-blank key not in the exclude list is kept,
                // as used for query maps.
                if(StringUtils.isNotBlank(map.get(list.get(i))) && excludeKeys.contains(list.get(i))==false){
                    String v=isContainChinese(map.get(list.get(i)));
                    formatStr=formatStr+list.get(i)+firSplice+ v+secSplice;
                }
            }
            if(StringUtils.isNotBlank(formatStr)){
                int index=formatStr.lastIndexOf(secSplice);
                formatStr=formatStr.substring(0,index);
            }
            return formatStr;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取map拼接之后的字符串, 顺序排列之后拼接并剔除过滤
     */
    public static String formatWithKeysNoEmpty(Map<String, String> map) {
        return formatWithKeysNoEmpty(map, FIR_SPLICE, SEC_SPLICE);
    }

    /**
     * 获取map拼接之后的字符串, 顺序排列之后拼接并剔除过滤
     */
    public static String formatWithKeysNoEmpty(Map<String, String> map, String firSplice, String secSplice) {
        Collection<String> keyset= map.keySet();
        List<String> list = new ArrayList<>(keyset);
        Collections.sort(list);
        String formatStr = "";
        try{
            for(int i=0;i<list.size();i++){
                // Blank values are dropped along with their keys, e.g. {b=" ", a=1} gives a=1.
                if(StringUtils.isNotBlank(map.get(list.get(i)))){
                    String v=isContainChinese(map.get(list.get(i)));
                    formatStr=formatStr+list.get(i)+firSplice+v+secSplice;
                }
            }
            if(StringUtils.isNotBlank(formatStr)){
                int index=formatStr.lastIndexOf(secSplice);
                formatStr=formatStr.substring(0,index);
            }
            return formatStr;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * URL-decodes the value with UTF-8 and returns the decoded text only if it matches the
     * pattern; otherwise the original is returned, e.g. a%20b stays a%20b. Malformed % escapes
     * make URLDecoder throw IllegalArgumentException.
     */
    public static String isContainChinese(String str) throws RuntimeException,UnsupportedEncodingException {
        String decodeStr = URLDecoder.decode(str, "utf-8");
        if (StringUtils.isEmpty(decodeStr)) {
            throw new RuntimeException("sms context is empty!");
        }
        // The pattern is compiled again on each call.
        Pattern p= Pattern.compile("[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]");
        Matcher m=p.matcher(decodeStr);
        if(m.find()){//包含中文时返回解码后的字符串, 否则返回原串
            return decodeStr;
        }else{
            return str;
        }
    }

    /**
     * Body first, then &, then the filtered headers; the trailing & is trimmed when the header
     * part is empty, e.g. body x with no matching headers gives x.
     */
    public static String assemblyVerifyData(String signBody, Map<String, String> headers, String headerPrefix, List<String> excludeKeys){
        StringBuilder signData=new StringBuilder();
        if(StringUtils.isNotBlank(signBody)){
            signData.append(signBody).append(SEC_SPLICE);
        }
        signData.append(MapSortUtil.formatWithFixedPreAndKeysNoEmptyAndExcludeSomeKey(headers, headerPrefix, excludeKeys));
        return signData.toString().endsWith(SEC_SPLICE) ? signData.deleteCharAt(signData.length() - 1).toString() : signData.toString();
    }

    /**
     * Joins body, query and headers in that order, each non-empty part followed by &, then trims
     * one trailing &; with all parts empty the result is the empty string.
     */
    public static String assemblySignData(String signBody, Map<String, String> headers, Map<String, String> query, String headerPrefix, List<String> excludeKeys) {
        StringBuilder signData=new StringBuilder();
        if(StringUtils.isNotBlank(signBody)){
            signData.append(signBody).append(SEC_SPLICE);
        }
        // The query is filtered by the exclude list but not by the header prefix.
        if(query!=null && query.size()>0){
            String s=MapSortUtil.formatWithKeysNoEmptyAndExcludeSomeKey(query, excludeKeys);
            if(StringUtils.isNotBlank(s)){
                signData.append(s).append(SEC_SPLICE);
            }
        }
        signData.append(MapSortUtil.formatWithFixedPreAndKeysNoEmptyAndExcludeSomeKey(headers, headerPrefix, excludeKeys));
        return signData.toString().endsWith(SEC_SPLICE) ? signData.deleteCharAt(signData.length() - 1).toString() : signData.toString();
    }
}
