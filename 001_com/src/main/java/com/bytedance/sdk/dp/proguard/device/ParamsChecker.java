package com.bytedance.sdk.dp.proguard.device;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Draw module parameter validator.
 * Ensures mixed ad configuration matches watch-together role.
 */
public class ParamsChecker {

    public static boolean isValid(DPWidgetDrawParams params) {
        if (params == null) {
            return false;
        }
        // A role other than NONE requires the mix-ad switch, which is read through
        // DrawChecks.isMixAdEnabled. Null params are always invalid.
        boolean mixAdEnabled = DrawChecks.isMixAdEnabled();
        if (params.mRole != DPRole.NONE && !mixAdEnabled) {
            LG.d("ParamsChecker", "watching video together needs to set mix ad");
            return false;
        }
        return true;
    }
}
