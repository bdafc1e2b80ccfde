/*
 * Singleton that, once registered with SettingPresenter, reads the settings JSON on each update
 * and hands the strings under features.live_plugin_block_list to LivePluginBlockList.
 * registerListener must be called before any updates arrive.
 */
package com.bytedance.sdk.dp.proguard.features;

import com.bytedance.sdk.dp.proguard.setting.SettingCallback;
import com.bytedance.sdk.dp.proguard.setting.SettingData;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播插件开关设置
 */
public class PluginBlockListManager implements SettingCallback {

    /**
     * Volatile so that other threads see the instance only after its construction has finished.
     */
    private volatile static PluginBlockListManager instance;

    private PluginBlockListManager() {
    }

    public static PluginBlockListManager getInstance() {
        if (instance == null) {
            synchronized (PluginBlockListManager.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new PluginBlockListManager();
                }
            }
        }
        return instance;
    }

    public void registerListener() {
        SettingPresenter.getInstance().addListener(this);
    }

    @Override
    public void onSettingUpdated(JSONObject object) {
        SettingData settingData = new SettingData();
        settingData.setUpdateTime(JSON.getLong(object, "update_time"));

        JSONObject features = JSON.getJsonObject(object, "features");
        JSONArray jsonArray = JSON.getJsonArray(features, "live_plugin_block_list");
        ArrayList<String> list = new ArrayList<>();
        // When the array is absent, setBlockList is not called, so the previously stored block
        // list stays in effect.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String optString = jsonArray.optString(i);
                list.add(optString);
            }

            LivePluginBlockList.getInstance().setBlockList(list);
        }

    }

}
