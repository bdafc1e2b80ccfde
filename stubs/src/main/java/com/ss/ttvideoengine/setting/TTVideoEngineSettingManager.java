// Stand-in for the video engine (outside code): holder of the engine settings model.
package com.ss.ttvideoengine.setting;

import android.content.Context;

public class TTVideoEngineSettingManager {

    private static final TTVideoEngineSettingManager INSTANCE = new TTVideoEngineSettingManager();

    public final EngineSettingModel settingModel = new EngineSettingModel();

    private TTVideoEngineSettingManager() {
    }

    /** The context may be null; there is one manager per process. */
    public static TTVideoEngineSettingManager getInstance(Context context) {
        return INSTANCE;
    }
}
