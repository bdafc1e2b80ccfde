package com.bytedance.sdk.dp.proguard.ao;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.sdk.dp.DPSdkConfig;

import java.util.Map;

/**
 * Contract implemented by LuckycatImpl. In LuckycatImpl, the getters return fixed defaults and the setters do nothing.
 */
public interface Luckycat {
    boolean checkPluginVersion();

    void setPersonalRec(boolean pr);

    boolean getPersonRec();

    String getVodVersion();

    void clearAvatarAndUserName();

    void setExtraFromLuckycat(Map<String, String> json);

    void setAvatarAndUserName(Bitmap avatar, String nickname);

    void drawPreload();

    void drawPreload2();

    String getToken();

    void setTokenResult(boolean res);

    void init(Context context, DPSdkConfig sdkConfig);

    boolean getLuckycatInfo();

}
