/*
 * Keeps the current settings in memory and mirrors them to the setting PrefStore as Base64-encoded
 * JSON, with the update time stored under its own key. loadFromStorage must run first, because it
 * assigns the store that saveToStorage later writes to; SettingPresenter's constructor makes that
 * call. applyData then replaces the in-memory copy and, when asked, schedules a background write.
 */
package com.bytedance.sdk.dp.proguard.setting;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.PrefStore;
import com.bytedance.sdk.dp.utils.thread.PriorityRunnable;
import com.bytedance.sdk.dp.utils.thread.ThreadPool;

import org.json.JSONObject;

class SettingCache {

  private static volatile SettingCache INSTANCE;

  public static SettingCache getInstance() {
    if (INSTANCE == null) {
      synchronized (SettingCache.class) {
        if (INSTANCE == null) {
          INSTANCE = new SettingCache();
        }
      }
    }

    return INSTANCE;
  }

  private SettingCache() {
  }

  private SettingData cachedData;
  private long updateTime;

  private PrefStore storage;

  /**
   * The stored update time is read first. It is replaced by the payload's own update_time once the
   * payload parses. With no payload or unparseable JSON it keeps the stored value, which is 0 when
   * the key is absent.
   */
  void loadFromStorage() {
    storage = CacheStore.getSettingStore();
    updateTime = storage.getLong(KEY_UPDATE_TIME, 0L);
    String content = storage.getString(KEY_PAYLOAD);
    if (TextUtils.isEmpty(content)) {
      return;
    }
    try {
      // If the text is not valid Base64, the raw stored string is parsed as JSON instead.
      content = new String(Base64.decode(content, Base64.DEFAULT));
    } catch (Throwable e) {
      // ignored
    }
    JSONObject json = JSON.build(content);
    if (json == null) {
      return;
    }
    SettingData data = new SettingData();
    data.setUpdateTime(JSON.getLong(json, "update_time"));
    data.setData(json);

    cachedData = data;
    // Passing false avoids writing back what was just read.
    applyData(false, null, data);
  }

  public SettingData getData() {
    return cachedData;
  }

  void applyData(boolean saveToStorage, JSONObject json,
      SettingData data) {
    if (data == null) {
      return;
    }
    // The given data becomes the current settings, along with its timestamp.
    cachedData = data;
    updateTime = data.getUpdateTime();
    if (saveToStorage) {
      saveToStorage(data.getUpdateTime(), json);
    }
  }

  public long getUpdateTime() {
    return updateTime;
  }

  private void saveToStorage(long updateTime, final JSONObject data) {
    if (data == null) {
      return;
    }
    ThreadPool.getInstance()
        .execute(new PriorityRunnable() {
          @Override
          public void run() {
            try {
              String str = data.toString();
              storage.putString(KEY_PAYLOAD, Base64.encodeToString(str.getBytes(), Base64.DEFAULT));
              storage.putLong(KEY_UPDATE_TIME, updateTime);
            } catch (Throwable e) {
              // ignored
            }
          }
        });
  }

  private static final String KEY_PAYLOAD = "cfg_data";
  private static final String KEY_UPDATE_TIME = "update_time";
}
