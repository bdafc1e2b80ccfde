/*
 * Static pass-through from package-level calls to the Luckycat service, covering personal
 * recommendation, token, avatar and user name, and extra values. Each method fetches the service
 * from ServiceManager anew and forwards its arguments and result unchanged. It therefore reaches
 * whatever ServiceManager holds for Luckycat as set up by DPSdkImpl.initDp. Nothing is cached
 * here, so these calls are meant to run after that registration.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.graphics.Bitmap;

import com.bytedance.sdk.dp.proguard.ao.Luckycat;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.Map;

class DPUpdateImpl {
    public static void setPersonalRec(boolean personalRec) {
        ((Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).setPersonalRec(personalRec);
    }

    public static boolean getPersonRec() {
        return ((Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).getPersonRec();
    }

    /**
     * This token comes from the Luckycat service, not from TokenManager, which DPCaveImpl reads.
     */
    public static String getToken() {
        return ((Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).getToken();
    }

    public static void setAvatarAndUserName(Bitmap bitmap, String userName) {
        ((Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).setAvatarAndUserName(bitmap, userName);
    }

    public static void clearAvatarAndUserName() {
        ((Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).clearAvatarAndUserName();
    }

    public static void setExtraFromLuckycat(Map<String, String> extra) {
        // The map passes through the same ZeusTransformUtils parameter wrapper that LogRegistry
        // uses before it is forwarded.
        extra = (Map)com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdklivex");
        ((Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).setExtraFromLuckycat(extra);
    }

    public static boolean getLuckycatInfo() {
        return ((Luckycat) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(Luckycat.class), Luckycat.class, "com.byted.dpsdklivex")).getLuckycatInfo();
    }
}
