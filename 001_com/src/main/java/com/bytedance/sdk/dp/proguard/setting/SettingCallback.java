/*
 * Receives the settings JSON when a listener registers or when newer settings arrive.
 */
package com.bytedance.sdk.dp.proguard.setting;

import org.json.JSONObject;

public interface SettingCallback {

  void onSettingUpdated(JSONObject jsonObject);
}
