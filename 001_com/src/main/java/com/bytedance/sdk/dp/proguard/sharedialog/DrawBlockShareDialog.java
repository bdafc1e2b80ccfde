/*
 * Share dialog variant that offers block, unblock and privacy setting, under a draw-more title. It
 * reads its configured items from the main share-item settings, keeps only those three types,
 * falls back to privacy setting alone when the setting is empty, and lets callers drop block or
 * unblock before the views are built.
 */
package com.bytedance.sdk.dp.proguard.sharedialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.R;

import java.util.ArrayList;
import java.util.List;

public class DrawBlockShareDialog extends ShareDialog {

    public DrawBlockShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    /**
     * Returns the concrete type, so callers can reach setUnblockEnabled.
     */
    public static DrawBlockShareDialog newInstance(final Context context) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new DrawBlockShareDialog(realContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title view exists only after the base onCreate has set the content view, so the
        // lookup must come after it.
        super.onCreate(savedInstanceState);
        TextView tvTitle = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_tv_share_dialog_title, "id", "ttdp_tv_share_dialog_title")), TextView.class, "com.byted.dpsdklivex");
        tvTitle.setText(ZeusTransformUtils.getResources(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), "com.byted.dpsdklivex").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_draw_more, "string", "ttdp_str_draw_more")));
    }

    @Override
    public List<String> defaultItems() {
        // Used only when the settings list is empty before filtering.
        List<String> items = new ArrayList<>();
        items.add("privacy_setting");
        return items;
    }

    @Override
    public List<String> allItems() {
        List<String> items = new ArrayList<>();
        items.add("block");
        items.add("unblock");
        items.add("privacy_setting");
        return items;
    }

    @Override
    public List<String> getSettingItems() {
        return SettingsManager.getInstance().getShareItems();
    }

    public void setBlockEnabled(boolean blockEnabled) {
        if (!blockEnabled && hiddenItems != null) {
            hiddenItems.remove("block");
        }
    }

    /**
     * Removal takes effect only before the dialog is first created, when the item list is copied
     * into the adapter; passing true does not add the item back.
     */
    public void setUnblockEnabled(boolean unblockEnabled) {
        if (!unblockEnabled && hiddenItems != null) {
            hiddenItems.remove("unblock");
        }
    }
}
