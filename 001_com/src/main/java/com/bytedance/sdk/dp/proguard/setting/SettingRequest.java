/*
 * Builds and sends the signed settings request and turns the reply into a SettingResponse for a
 * ResponseCallback. buildParams gathers device, network, token and provider values, plus a nonce,
 * a timestamp and a signature. The HTTP callback parses the body with parseResponse and routes the
 * result to onSuccess or onError. Transport failures and parse failures both reach the caller as
 * onError with no response object.
 */
package com.bytedance.sdk.dp.proguard.setting;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.net.ApiConfig;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.utils.Clock;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.DeviceProvider;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingRequest {

  /**
   * Built once when the class loads, from whatever base URL ApiConfig returns at that time.
   */
  public static final String SETTING_URL = ApiConfig.getBaseUrl() + "/config/stream/v1";

  public static void requestSetting(ResponseCallback<SettingResponse> listener) {
    HttpClient.create()
        .url(SETTING_URL)
        .addHeader("Content-Type", "application/x-www-form-urlencoded")
        .addHeader("Salt", CryptoUtils.randomToken())
        .addParams(buildParams())
        .enqueue(new AbstractCallback<String>() {
          final ResponseCallback callback = listener;

          @Override
          public void onSuccess(
              Request request, HttpResponse<String> response) {
            boolean delivered = false;
            try {
              // A parse failure ends in onError with code -2 and no response object. An exception
              // from the listener itself does not add a second answer.
              SettingResponse settingResponse = parseResponse(JSON.build(response.body));
              // isSuccess from the base response decides the branch. A server-side error keeps its
              // code, and when msg is empty it falls back to the ErrorMessages text for that code.
              if (settingResponse.isSuccess()) {
                if (callback != null) {
                  delivered = true;
                  callback.onSuccess(settingResponse);
                }
              } else {
                int code = settingResponse.getCode();
                String msg = settingResponse.getMsg();
                if (TextUtils.isEmpty(msg)) {
                  msg = ErrorMessages.getMessage(code);
                }
                if (callback != null) {
                  delivered = true;
                  callback.onError(code, msg, settingResponse);
                }
              }
            } catch (Throwable e) {
              if (callback != null && !delivered) {
                callback.onError(-2, ErrorMessages.getMessage(-2), null);
              }
            }
          }

          @Override
          public void onFailure(Request request, int code, String msg,
              Throwable tr) {
            // Network-level failures pass the client's code and message straight through, with no
            // parsed response.
            if (callback != null) {
              callback.onError(code, msg, null);
            }
          }
        });
  }

  /**
   * Reads the params provider several times, so setParamsProvider must have been called before a
   * request is built.
   */
  public static Map<String, String> buildParams() {
    Map<String, String> params = new HashMap<>();
    String nonce = CryptoUtils.shortUuid();
    // The timestamp is in whole seconds: a clock reading of 12345678 ms gives "12345". The same
    // nonce and timestamp are sent alongside the signature computed from them and
    // CryptoUtils.salt.
    String timestamp = String.valueOf(Clock.getInstance().now() / 1000);
    String sign = CryptoUtils.signParams(new String[]{nonce, CryptoUtils.salt, timestamp});
    String accessToken = TokenManager.getInstance().getToken();
    params.put("partner", SettingPresenter.getInstance().getParamsProvider().getPartner());
    params.put("access_token", accessToken);
    params.put("os_version", DeviceProvider.getOsVersion());
    params.put("sdk_version", "3.5.0.1");
    params.put("type", "" + DeviceProvider.getDeviceType(InnerManager.getContext()));
    params.put("os", "Android");
    params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
    params.put("dt", DeviceProvider.getDeviceModel());
    params.put("os_api", "" + Build.VERSION.SDK_INT);
    params.put("signature", sign);
    params.put("timestamp", timestamp);
    params.put("nonce", nonce);
    // These keys are always sent as empty strings.
    params.put("ouid", "");
    params.put("app_name", "");
    params.put("user_id", "");
    params.put("channel", "");
    // Extra params are added after the fixed keys, so an extra key with the same name replaces the
    // fixed value.
    for (String key : SettingPresenter.getInstance().getParamsProvider().getExtraParams().keySet()) {
      params.put(key, SettingPresenter.getInstance().getParamsProvider().getExtraParams().get(key));
    }
    if (SettingPresenter.getInstance().getParamsProvider() != null) {
      params.putAll(SettingPresenter.getInstance().getParamsProvider().getExtraParams());
    }
    // These flags are written last, so they win over any extra param with the same key.
    if (SettingPresenter.getInstance().getParamsProvider().isRedPacketEnabled()) {
      params.put("client_feature_values", "redpacket");
    }
    if (DevInfo.sDisableABTest) {
      params.put("disable_abtest", "1");
    }
    return params;
  }

  /**
   * Maps ret, msg and req_id onto the response and wraps the data object, with its own
   * update_time, as the SettingData payload.
   */
  static SettingResponse parseResponse(JSONObject json) {
    SettingResponse settingResponse = new SettingResponse();
    settingResponse.setCode(JSON.getInt(json, "ret"));
    settingResponse.setMsg(JSON.getString(json, "msg"));
    settingResponse.setReqId(JSON.getString(json, "req_id"));

    JSONObject data = JSON.getJsonObject(json, "data");
    SettingData settingData = new SettingData();
    settingData.setUpdateTime(JSON.getLong(data, "update_time"));
    settingData.setData(data);
    settingResponse.setData(settingData);
    return settingResponse;
  }
}
