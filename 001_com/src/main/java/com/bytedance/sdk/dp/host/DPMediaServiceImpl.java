/*
 * Implements the Luckycat interface by forwarding each call to a shared helper or singleton that
 * holds the actual state. Initialization, token, preload, player version, recommendation setting,
 * plugin check, avatar and the from_luckycat flag each go to their own component, and no state is
 * kept in this class itself. Incoming Context and Map arguments are first passed through
 * ZeusTransformUtils.wrapperContextForParams before use.
 */
package com.bytedance.sdk.dp.host;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.proguard.ao.Luckycat;
import com.bytedance.sdk.dp.proguard.core.SdkInitHelper;
import com.bytedance.sdk.dp.proguard.draw.AvatarManager;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.player.PlayerFactory;
import com.bytedance.sdk.dp.proguard.plugin.PluginVersionChecker;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;

import java.util.Map;

public class DPMediaServiceImpl implements Luckycat {
    @Override
    public void init(Context context, DPSdkConfig config) {
        SdkInitHelper.initSdk((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), config);
    }

    @Override
    public void setTokenResult(boolean result) {
        SdkInitHelper.setTokenResult(result);
    }

    @Override
    public void drawPreload() {
    }

    @Override
    public void drawPreload2() {
        CacheStore.getInstance().preload();
    }

    @Override
    public String getVodVersion() {
        return PlayerFactory.getVersion();
    }

    @Override
    public void setPersonalRec(boolean enable) {
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        SettingsManager.getInstance().setPersonalRecValue(enable ? 1 : 0);
    }

    @Override
    public boolean getPersonRec() {
        // Only a stored 1 reads back as true; 0 or any other stored value reads as false.
        return SettingsManager.getInstance().getPersonRecValue() == 1;
    }

    @Override
    public String getToken() {
        return TokenManager.getInstance().getToken();
    }

    @Override
    public boolean checkPluginVersion() {
        // Returns whatever PluginVersionChecker.needsUpdate reports, so true means an update is
        // needed.
        return PluginVersionChecker.needsUpdate();
    }

    @Override
    public void setAvatarAndUserName(Bitmap avatar, String userName) {
        AvatarManager.getInstance().setAvatarAndName(avatar, userName);
    }

    @Override
    public void clearAvatarAndUserName() {
        AvatarManager.getInstance().clear();
    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> params) {
        params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdklivex");
        // The flag is only ever set to true here: a value of "1" sets it, while "0", another value
        // or a missing key leaves it as it was. The null check keeps a missing key from reaching
        // contentEquals.
        if (params.get("from_luckycat") != null && "1".contentEquals((CharSequence) ZeusTransformUtils.preCheckCast(params.get("from_luckycat"), CharSequence.class, "com.byted.dpsdklivex"))) {
            LuckycatManager.getInstance().setFromLuckycat(true);
        }
    }

    @Override
    public boolean getLuckycatInfo() {
        return LuckycatManager.getInstance().isLuckycat();
    }
}
