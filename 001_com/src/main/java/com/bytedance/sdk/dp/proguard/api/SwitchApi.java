/*
 * Requests the settings payload through SettingRequest and reduces it to one boolean for the
 * caller, or to an error code and message.
 */
package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.setting.SettingRequest;
import com.bytedance.sdk.dp.proguard.setting.SettingResponse;

import org.json.JSONObject;

/**
 * Reads the server switch, the boolean "switch_enabled" of the settings payload.
 */
public class SwitchApi {

    public static void fetchSwitch(final ResponseCallback<Boolean> callback) {
        SettingRequest.requestSetting(new ResponseCallback<SettingResponse>() {
            @Override
            public void onSuccess(SettingResponse response) {
                // A missing response data object or inner JSON counts as false, and optBoolean
                // also gives false when the key is absent.
                JSONObject data = response.getData() != null ? response.getData().getData() : null;
                // A null callback is allowed; the request still runs, and its result is dropped.
                if (callback != null) {
                    callback.onSuccess(data != null && data.optBoolean("switch_enabled"));
                }
            }

            @Override
            public void onError(int code, String msg, SettingResponse response) {
                if (callback != null) {
                    // The SettingResponse is not passed on; the caller receives null as the third
                    // argument.
                    callback.onError(code, msg, null);
                }
            }
        });
    }
}
