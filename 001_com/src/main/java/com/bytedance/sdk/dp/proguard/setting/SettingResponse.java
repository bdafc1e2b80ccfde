/*
 * Server reply to the settings request, carrying a SettingData payload.
 */
package com.bytedance.sdk.dp.proguard.setting;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

public class SettingResponse extends BaseResponse<SettingData> {

}
