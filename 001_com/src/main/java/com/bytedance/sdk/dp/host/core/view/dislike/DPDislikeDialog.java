/*
 * Dialog tied to an Activity that declines to show once that activity is finishing. The
 * constructor passes the activity and theme id to Dialog and keeps the activity for that check.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DPDislikeDialog extends Dialog {

    protected Activity activity;

    public DPDislikeDialog(Activity context, int dislikeDialog) {
        super((Activity) ZeusTransformUtils
                .wrapperContextForParams(context, Activity.class, "com.byted.dpsdklivex"),
                dislikeDialog);
        activity = ZeusTransformUtils
                .wrapperContext2Activity((Activity) ZeusTransformUtils
                                .wrapperContextForParams(context, Activity.class, "com.byted.dpsdklivex"),
                        "com.byted.dpsdklivex");
    }

    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // Adding a dialog window to a finishing activity can fail with a bad token, so show() does
        // nothing in that state.
        if (!isActivityAlive()) {
            return;
        }
        super.show();
    }

}
