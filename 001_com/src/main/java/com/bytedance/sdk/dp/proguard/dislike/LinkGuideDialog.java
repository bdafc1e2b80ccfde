/*
 * Shows a one-button guide dialog in the report flow: onCreate inflates the
 * ttdp_report_dialog_link_guide layout, finds the known button and makes a tap on it close the
 * dialog. Every resource id goes through ZeusTransformUtils.mapRes with its type and name. The
 * activity and callback arguments pass through ZeusTransformUtils.wrapperContextForParams before
 * use.
 */
package com.bytedance.sdk.dp.proguard.dislike;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.dislike.DPDislikeDialog;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

class LinkGuideDialog extends DPDislikeDialog {
    /**
     * Assigned in onCreate, so it stays null until the dialog has been created; any code touching
     * it must run after that.
     */
    private TextView knownButton;

    public LinkGuideDialog(Activity activity, int themeResId) {
        // The activity is wrapped before it reaches the DPDislikeDialog constructor together with
        // the theme id.
        super((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex"), themeResId);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        List list = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdklivex");
        Menu wrappedMenu = (Menu) ZeusTransformUtils.wrapperContextForParams(menu, Menu.class, "com.byted.dpsdklivex");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, or the button lookup below finds
        // nothing.
        setContentView(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_report_dialog_link_guide, "layout", "ttdp_report_dialog_link_guide"));
        knownButton = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(
                ResourceIds.IdRes.ttdp_report_link_guide_btn_known, "id", "ttdp_report_link_guide_btn_known")), TextView.class, "com.byted.dpsdklivex");
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Grows the button's hit area by 10 dp converted to pixels, so taps just outside its
        // bounds still dismiss the dialog.
        ScreenUtils.expandTouchArea(knownButton, ScreenUtils.dpToPx(10.0F));
    }
}
