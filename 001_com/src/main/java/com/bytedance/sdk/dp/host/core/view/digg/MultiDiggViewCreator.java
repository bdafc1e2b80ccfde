/*
 * Builds a MultiDiggView overlay at full size inside a RelativeLayout or FrameLayout. It returns
 * null when DiggResourceManager reports the feature off or the container type does not fit.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class MultiDiggViewCreator {

    /**
     * Attaches to the activity's content view, and a null or finishing activity gives null.
     */
    public static MultiDiggView createForActivity(Activity activity) {
        Activity innerActivity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        if (!DiggResourceManager.getInstance().isDiggEnabled() || innerActivity == null || innerActivity.isFinishing()) {
            return null;
        }
        return createForGroup((ViewGroup) ZeusTransformUtils.preCheckCast(innerActivity.findViewById(android.R.id.content), ViewGroup.class, "com.byted.dpsdklivex"));
    }

    /**
     * Each call adds a new overlay as the last child, so it draws above the existing children.
     */
    public static MultiDiggView createForGroup(ViewGroup group) {
        if (!DiggResourceManager.getInstance().isDiggEnabled()) {
            return null;
        }
        if (!canAttach(group)) {
            return null;
        }
        MultiDiggView diggView = new MultiDiggView(ZeusTransformUtils.getContext(group, "com.byted.dpsdklivex"));
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        group.addView(diggView, lps);
        return diggView;
    }

    private static boolean canAttach(ViewGroup group) {
        return ZeusTransformUtils.instanceOf(group, RelativeLayout.class)
                || ZeusTransformUtils.instanceOf(group, FrameLayout.class);
    }
}
