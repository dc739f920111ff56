/*
 * Checks small helpers: AksTools caching its crypto service, SecretType lookup by code, and
 * CommonUtils conversions. It also checks the string MapSortUtil builds for signing, its handling
 * of percent-encoded Chinese values, and SecurityUtils refusing blank HMAC input.
 */
package com.obtetix.security.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obtetix.security.pojo.SecretType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilsTest {

    private static final List<String> EXCLUDE = Collections.singletonList("jdd-sign");

    @Test
    void aksToolsBuildsOneServiceFromTheConfig() {
        assertNotNull(AksTools.createDeviceCryptoService());
        // Repeated calls hand back the same instance.
        assertSame(AksTools.createDeviceCryptoService(), AksTools.createDeviceCryptoService());
    }

    @Test
    void secretTypeLooksUpByCode() {
        assertSame(SecretType.DES_RSA, SecretType.valueOfByCode("3DES_RSA"));
        assertSame(SecretType.NONE_WITH_NONE, SecretType.valueOfByCode("NONE"));
        // An unknown code, here one with a hyphen, yields null rather than an exception.
        assertNull(SecretType.valueOfByCode("3DES-RSA"));
    }

    @Test
    void commonUtilsConvertResults() {
        Map<String, Object> map = new HashMap<>();
        map.put("a", 1);
        assertEquals(map, CommonUtils.getResultMap("{\"a\":1}"));
        // A Map passes through as the same object, not a copy.
        assertSame(map, CommonUtils.getResultMap(map));
        // A bean becomes a map keyed by property name.
        assertEquals("x", CommonUtils.getResultMap(new AksTools.AskConfig() {{ setAppId("x"); }}).get("appId"));
        assertNull(CommonUtils.getResultMap(null));
        assertEquals(Arrays.asList(1, 2), CommonUtils.getResultList("[1,2]"));
        // An array is turned into a list of its elements.
        assertEquals(Collections.singletonList(map), CommonUtils.getResultList(new Object[]{map}));
        assertEquals("{\"a\":1}", CommonUtils.getResultStr(map));
        assertEquals("headers=\"h\"body=\"b\"", CommonUtils.assembleHeaderAndBody("h", "b"));
    }

    @Test
    void signDataKeepsPrefixedNonBlankHeadersAfterBodyAndQuery() {
        Map<String, String> headers = new HashMap<>();
        headers.put("jdd-x", "1");
        headers.put("jdd-sign", "left out");
        headers.put("jdd-blank", " ");
        headers.put("content-type", "text/plain");
        Map<String, String> query = new HashMap<>();
        query.put("c", "3");
        query.put("b", "2");
        query.put("empty", "");
        // The expected layout is the body, then the non-empty query entries sorted by key, then
        // the headers that start with the prefix, are not blank and are not excluded, all joined
        // by &. content-type lacks the prefix and drops out.
        assertEquals("{\"a\":1}&b=2&c=3&jdd-x=1", MapSortUtil.assemblySignData("{\"a\":1}", headers, query, "jdd-", EXCLUDE));
        // With no body or query, only the header part remains.
        assertEquals("jdd-x=1", MapSortUtil.assemblySignData(null, headers, null, "jdd-", EXCLUDE));
        assertEquals("body", MapSortUtil.assemblyVerifyData("body", new HashMap<>(), "jdd-", EXCLUDE));
    }

    @Test
    void chineseValuesAreSignedDecoded() throws Exception {
        assertEquals("你", MapSortUtil.isContainChinese("%E4%BD%A0"));
        // A value that decodes to no Chinese text stays encoded.
        assertEquals("a%2Bb", MapSortUtil.isContainChinese("a%2Bb"));
        assertEquals("name=张&x=a%2Bb", MapSortUtil.formatWithKeysNoEmpty(new HashMap<String, String>() {{ put("name", "%E5%BC%A0"); put("x", "a%2Bb"); }}));
    }

    @Test
    void hmacRefusesBlankInput() {
        // A blank value or an empty key fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> SecurityUtils.hmacSHA256("key", " "));
        assertThrows(NullPointerException.class, () -> SecurityUtils.hmacSHA256("", "data"));
        assertThrows(NullPointerException.class, () -> SecurityUtils.hmacSHA256VeritySign("", "data", "key"));
    }
}
