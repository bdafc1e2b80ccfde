/*
 * Collects query parameters in insertion order, with each key holding a list of string values, and
 * renders them as a URL-encoded query appended to an optional base URL. toString returns the same
 * result as build.
 */
package com.bytedance.sdk.dp.proguard.util;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlBuilder {
    /**
     * LinkedHashMap keeps keys in first-insertion order, and repeated add calls on a key append to
     * its list. For example, add("k",1) then add("k",2) renders "k=1&k=2".
     */
    private final Map<String, List<String>> params;
    private String baseUrl;

    public UrlBuilder() {
        this.params = new LinkedHashMap();
        this.baseUrl = null;
    }

    private String encode(String str, String str2) {
        try {
            // A null charset falls back to ISO-8859-1; an unknown charset name becomes an
            // IllegalArgumentException.
            return URLEncoder.encode(str, str2 == null ? "ISO-8859-1" : str2);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public UrlBuilder(String str) {
        this.params = new LinkedHashMap();
        this.baseUrl = str;
    }

    public void add(String str, double d) {
        List list = (List) ZeusTransformUtils.preCheckCast(this.params.get(str), List.class, "com.byted.dpsdklivex");
        if (list == null) {
            list = new LinkedList();
        }
        // String.valueOf renders doubles with a decimal part, for example 2 as "2.0" and 1.5 as
        // "1.5".
        list.add(String.valueOf(d));
        this.params.put(str, list);
    }

    public String build() {
        if (this.params.isEmpty()) {
            // With no parameters, the base URL is returned as is, and it may be null.
            return this.baseUrl;
        }
        // build always encodes with UTF-8.
        String buildQuery = buildQuery(this.params, "UTF-8");
        if (this.baseUrl != null && this.baseUrl.length() != 0) {
            // 63 is '?': a base that already holds a query gets "&", otherwise "?". For example,
            // base "api?x=1" plus a = "b c" gives "api?x=1&a=b+c". With a null or empty base, only
            // the query is returned.
            if (this.baseUrl.indexOf(63) >= 0) {
                buildQuery = this.baseUrl + "&" + buildQuery;
            } else {
                buildQuery = this.baseUrl + "?" + buildQuery;
            }
        }
        return buildQuery;
    }

    public String buildQuery(Map<String, List<String>> map, String str) {
        Map map2 = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdklivex");
        StringBuilder sb = new StringBuilder();
        for (Object entry : map2.entrySet()) {
            Map.Entry entry2 = (Map.Entry) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.byted.dpsdklivex");
            String encode = encode((String) ZeusTransformUtils.preCheckCast(entry2.getKey(), String.class, "com.byted.dpsdklivex"), str);
            List list = (List) ZeusTransformUtils.preCheckCast(entry2.getValue(), List.class, "com.byted.dpsdklivex");
            // Keys whose list is empty add nothing.
            if (list != null && list.size() > 0) {
                for (Object value : list) {
                    String str2 = (String) ZeusTransformUtils.preCheckCast(value, String.class, "com.byted.dpsdklivex");
                    String encode2 = str2 != null ? encode(str2, str) : "";
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(encode);
                    // A value that encodes to an empty string is written as a bare key, for
                    // example "k" instead of "k=".
                    if (!encode2.isEmpty()) {
                        sb.append("=").append(encode2);
                    }
                }
            }
        }
        return sb.toString();
    }

    public void add(String str, int i) {
        List list = (List) ZeusTransformUtils.preCheckCast(this.params.get(str), List.class, "com.byted.dpsdklivex");
        if (list == null) {
            list = new LinkedList();
        }
        list.add(String.valueOf(i));
        this.params.put(str, list);
    }

    public void add(String str, String str2) {
        List list = (List) ZeusTransformUtils.preCheckCast(this.params.get(str), List.class, "com.byted.dpsdklivex");
        if (list == null) {
            list = new LinkedList();
        }
        // String.valueOf turns a null value into the text "null", so values added here are never
        // null when built.
        list.add(String.valueOf(str2));
        this.params.put(str, list);
    }

    @Override
    public String toString() {
        return build();
    }
}
