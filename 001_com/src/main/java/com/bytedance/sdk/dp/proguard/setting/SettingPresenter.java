/*
 * Coordinates fetching settings from the server and notifying listeners. requestSetting throttles
 * calls and sends a SettingRequest. On success it stores the result through SettingCache only when
 * its update time is newer, then pushes the JSON to every registered listener. Creating the
 * singleton loads cached settings from storage on the calling thread.
 */
package com.bytedance.sdk.dp.proguard.setting;

import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenter {

  private static volatile SettingPresenter INSTANCE;

  public static SettingPresenter getInstance() {
    if (INSTANCE == null) {
      synchronized (SettingPresenter.class) {
        if (INSTANCE == null) {
          INSTANCE = new SettingPresenter();
        }
      }
    }
    return INSTANCE;
  }

  private SettingParams paramsProvider;

  private SettingPresenter() {
    SettingCache.getInstance().loadFromStorage();
  }

  private List<SettingCallback> listeners = new ArrayList<>();

  /**
   * A duplicate listener is not added twice, but it still receives the cached JSON at once
   * whenever settings are loaded.
   */
  public void addListener(SettingCallback listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }

    if (SettingCache.getInstance().getData() != null) {
      listener.onSettingUpdated(SettingCache.getInstance().getData().getData());
    }
  }

  public void setParamsProvider(SettingParams provider) {
    paramsProvider = provider;
  }

  public SettingParams getParamsProvider() {
    return paramsProvider;
  }

  /**
   * requesting blocks overlapping calls until a callback clears it. lastRequestTime starts at -1,
   * so the first call is never throttled.
   */
  private boolean requesting = false;
  private long lastRequestTime = -1;
  private boolean hasSynced = false;

  public void requestSetting() {
    if (requesting) {
      return;
    }
    // Sets the minimum gap between requests: 1000 ms until a response has arrived, then 20 minutes
    // (1,200,000 ms). For example, after syncing, a call made 10 minutes after the last one
    // returns early.
    int timeout = 1 * 1000;
    if (hasSynced) {
      timeout = 1000 * 60 * 20;
    }
    if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < timeout) {
      return;
    }
    requesting = true;
    lastRequestTime = System.currentTimeMillis();
    SettingRequest.requestSetting(new ResponseCallback(){
      @Override
      public void onSuccess(Object data) {
        SettingResponse response = (SettingResponse)data;
        handleResponse(response);
      }

      @Override
      public void onError(int code, String msg, Object data) {
        SettingResponse response = (SettingResponse)data;
        handleError(code,msg,response);
      }

      public void handleResponse(SettingResponse settingResponse) {
        requesting = false;
        if (settingResponse == null) {
          LG.d("SettingPresenter", "setting req error1");
          return;
        }
        // Any non-null response counts as synced, even one with no data, and this switches on the
        // longer gap.
        hasSynced = true;
        SettingData settingData = settingResponse.getData();
        if (settingData == null) {
          LG.d("SettingPresenter", "setting req error2");
          return;
        }
        // Equal times count as unchanged. With the cache at 100, a response at 100 is dropped, and
        // one at 101 is saved and broadcast.
        if (settingData.getUpdateTime() <= SettingCache.getInstance().getUpdateTime()) {
          LG.d("SettingPresenter", "setting unchanged no need to update");
          return;
        }
        LG.d("SettingPresenter", "setting change then update");
        SettingCache.getInstance().applyData(true, settingData.getData(), settingData);
        for (SettingCallback listener : listeners) {
          listener.onSettingUpdated(settingData.getData());
        }
      }

       public void handleError(int code,String msg,SettingResponse settingResponse) {
        LG.d("SettingPresenter", "setting error: " + code + ", " + msg);
        requesting = false;
      }
    });
  }
}
