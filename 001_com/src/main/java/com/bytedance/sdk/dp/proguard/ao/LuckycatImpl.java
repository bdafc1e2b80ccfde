/*
 * Default Luckycat answers with no stored state. getLuckycatInfo reports false. init and
 * setExtraFromLuckycat only pass their argument through
 * ZeusTransformUtils.wrapperContextForParams. Because nothing is stored, setPersonalRec(false)
 * followed by getPersonRec() still yields true.
 */
package com.bytedance.sdk.dp.proguard.ao;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;

import java.util.Map;

/**
 * Fallback for Luckycat. It reports the plugin version as valid and personal recommendation as on,
 * returns null for the token and version, and ignores every setter.
 */
public class LuckycatImpl implements Luckycat {

    @Override
    public boolean checkPluginVersion() {
        return true;
    }

    @Override
    public void setPersonalRec(boolean pr) {
    }

    @Override
    public boolean getPersonRec() {
        return true;
    }

    @Override
    public String getVodVersion() {
        return null;
    }

    @Override
    public void clearAvatarAndUserName() {
    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> json) {
        json = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(json, Map.class, "com.byted.dpsdklivex");
    }

    @Override
    public void setAvatarAndUserName(Bitmap avatar, String nickname) {
    }

    @Override
    public void drawPreload() {
    }

    @Override
    public void drawPreload2() {
    }

    /**
     * Null, not an empty string, so callers must null-check the token before use.
     */
    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void setTokenResult(boolean res) {
    }

    @Override
    public void init(Context context, DPSdkConfig sdkConfig) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
    }

    /**
     * False here, unlike the true answers from checkPluginVersion and getPersonRec.
     */
    @Override
    public boolean getLuckycatInfo() {
        return false;
    }

}
