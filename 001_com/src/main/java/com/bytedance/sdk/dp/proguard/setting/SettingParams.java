/*
 * Supplies the partner id, the red packet flag and extra parameters for settings requests.
 */
package com.bytedance.sdk.dp.proguard.setting;

import java.util.Map;

public interface SettingParams {

  String getPartner();

  boolean isRedPacketEnabled();

  Map<String, String> getExtraParams();
}
