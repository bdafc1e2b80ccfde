/*
 * Share dialog variant under a draw-more title, limited to report, copy link and privacy setting.
 * Its items come from the main share-item settings filtered to those three types; when that
 * setting is empty, the same three are used in that order.
 */
package com.bytedance.sdk.dp.proguard.sharedialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.R;

import java.util.ArrayList;
import java.util.List;

public class DrawReportShareDialog extends ShareDialog {

    public DrawReportShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    public static ShareDialog newInstance(final Context context) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new DrawReportShareDialog(realContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The title is looked up after the base onCreate, because the view exists only once the
        // layout has been set.
        super.onCreate(savedInstanceState);
        TextView tvTitle = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_tv_share_dialog_title, "id", "ttdp_tv_share_dialog_title")), TextView.class, "com.byted.dpsdklivex");
        Resources res = ZeusTransformUtils.getResources(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), "com.byted.dpsdklivex");
        tvTitle.setText(res.getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_draw_more, "string", "ttdp_str_draw_more")));
    }

    @Override
    public List<String> defaultItems() {
        // Same entries and order as allItems, so an empty setting shows the full supported set.
        List<String> items = new ArrayList<>();
        items.add("report");
        items.add("copy_link");
        items.add("privacy_setting");
        return items;
    }

    @Override
    public List<String> allItems() {
        List<String> items = new ArrayList<>();
        items.add("report");
        items.add("copy_link");
        items.add("privacy_setting");
        return items;
    }

    @Override
    public List<String> getSettingItems() {
        // Filtered through allItems, so any other configured types are dropped.
        return SettingsManager.getInstance().getShareItems();
    }
}
