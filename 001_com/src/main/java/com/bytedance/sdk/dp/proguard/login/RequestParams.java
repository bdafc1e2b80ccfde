package com.bytedance.sdk.dp.proguard.login;

import java.util.Map;

/**
 * TokenApi uses getUrl as login id and getMethod as partner.
 */
public interface RequestParams {

    String getUrl();

    String getMethod();

    Map<String, String> getHeaders();
}
