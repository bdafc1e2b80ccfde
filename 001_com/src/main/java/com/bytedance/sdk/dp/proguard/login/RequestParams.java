package com.bytedance.sdk.dp.proguard.login;

import java.util.Map;

/**
 * TokenApi uses getDeviceId as login id and getPartner as partner.
 */
public interface RequestParams {

    String getDeviceId();

    String getPartner();

    Map<String, String> getHeaders();
}
