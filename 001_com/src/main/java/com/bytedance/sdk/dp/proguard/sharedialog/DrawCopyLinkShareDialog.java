/*
 * Share dialog variant whose items come from the secondary share-item settings, filtered to six
 * supported types that include share, with copy link alone as the fallback when that setting is
 * empty.
 */
package com.bytedance.sdk.dp.proguard.sharedialog;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class DrawCopyLinkShareDialog extends ShareDialog {

    public DrawCopyLinkShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    /**
     * Declared to return the base type, so callers see only ShareDialog's setters.
     */
    public static ShareDialog newInstance(final Context context) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new DrawCopyLinkShareDialog(realContext);
    }

    @Override
    public List<String> defaultItems() {
        // Applies only when the secondary settings list is empty.
        List<String> items = new ArrayList<>();
        items.add("copy_link");
        return items;
    }

    @Override
    public List<String> allItems() {
        List<String> items = new ArrayList<>();
        items.add("me");
        items.add("report");
        items.add("copy_link");
        items.add("share");
        items.add("dislike");
        items.add("privacy_setting");
        return items;
    }

    @Override
    public List<String> getSettingItems() {
        return SettingsManager.getInstance().getSecondaryShareItems();
    }
}
