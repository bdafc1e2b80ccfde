package com.bytedance.sdk.dp.core;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.proguard.ap.PreviewController;
import com.bytedance.sdk.dp.proguard.ap.PreviewView;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

/**
 * Hooks of the "luck" (red packet) feature: the listeners it registers to follow the widgets and
 * the view it shows in them.
 */
public class LuckInfo {

    /**
     * The luck feature's callback; widgets only offer luck when it is set.
     */
    public static Object sCallback;
    public static IDPDrawListener sGridListener;
    public static IDPNewsListener sNewsListener;

    /**
     * The luck view of the loaded red-packet service, or null when there is none.
     */
    public static View createLuckView(Context context, String scene) {
        PreviewController controller = ServiceManager.getInstance().getService(PreviewController.class);
        if (controller == null || !controller.isLoaded()) {
            return null;
        }
        PreviewView view = controller.createView(context);
        return view == null ? null : view.getView();
    }
}
