/*
 * Pairs the settings JSON with its update_time, which is compared to decide whether fetched
 * settings are newer than cached ones.
 */
package com.bytedance.sdk.dp.proguard.setting;

import org.json.JSONObject;

public class SettingData {

  private long updateTime;
  private JSONObject data;

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }


  public void setData(JSONObject data) {
    this.data = data;
  }

  public JSONObject getData() {
    return data;
  }

}
