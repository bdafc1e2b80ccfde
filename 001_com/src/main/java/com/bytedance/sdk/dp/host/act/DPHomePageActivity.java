/*
 * Opens a user home-page screen backed by a UserHomePageFragment. launch puts a source marker and
 * the parameter map into Intent extras, but keeps the DPWidgetDrawParams in a static field.
 * createFragment reads that field once, clears it, and uses only its draw listener and
 * disableLuckView.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.dialog.UserHomePageFragment;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.io.Serializable;
import java.util.Map;

public class DPHomePageActivity extends GuideConfig {

    /**
     * Single hand-off slot: a second launch before createFragment runs replaces the first one's
     * params, and after createFragment the slot is null.
     */
    private static DPWidgetDrawParams drawParams = null;

    public static void launch(Map<String, Object> param, DPWidgetDrawParams listener) {
        Context context = InnerManager.getContext();
        param = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(param, Map.class, "com.byted.dpsdklivex");
        Intent intent = new Intent(context, DPHomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "fromDrawFragment");
        intent.putExtra("common_params", (Serializable) ZeusTransformUtils.preCheckCast(param, Serializable.class, "com.byted.dpsdklivex"));
        drawParams = listener;
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites the saved fragment state under the support library's key with null, so it is
        // not kept in the bundle.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public Fragment createFragment() {
        DPWidgetUserProfileParam param = DPWidgetUserProfileParam.get()
                .listener(drawParams == null ? null : drawParams.mListener)
                .setDisableLuckView(drawParams != null && drawParams.mDisableLuckView);
        // Cleared at once, so a later createFragment without a new launch builds params with a
        // null listener and disableLuckView false.
        drawParams = null;
        UserHomePageFragment fragment = new UserHomePageFragment();
        Intent intent = getIntent();
        Map<String, Object> stringObjectMap = null;
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                fragment.setFrom(from);
            }
            try {
                // Any failure reading or casting the extra leaves the map null, and setParams then
                // receives null.
                Serializable serializable = intent.getSerializableExtra("common_params");
                stringObjectMap = (Map<String, Object>) ZeusTransformUtils.preCheckCast(serializable, Map.class, "com.byted.dpsdklivex");
            } catch (Throwable ignored) {

            }
        }
        fragment.setParams(param, stringObjectMap);
        return fragment.getFragment();
    }

}
