/*
 * Bottom dialog that shows a horizontal row of action items, each identified by a type string such
 * as report or copy_link. The constructor builds the item list from getSettingItems filtered by
 * allItems, or from defaultItems when the setting is empty; subclasses change the dialog by
 * overriding these three. The setXEnabled methods remove types from that list, and onCreate copies
 * it into a ShareItemAdapter. Tapping an item passes its type to the listener and dismisses the
 * dialog, and dismiss drops the listener.
 */
package com.bytedance.sdk.dp.proguard.sharedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    private ShareItemListener listener;
    private TextView cancelText;
    private RecyclerView itemList;
    private ShareItemAdapter adapter;
    /**
     * Holds the item types to display, in display order; subclasses remove entries from it.
     */
    protected List<String> hiddenItems;
    private View cancelButton;

    public static ShareDialog create(Context context) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new ShareDialog(realContext);
    }

    public ShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(R.style.ttdp_draw_share_dialog_style, "style", "ttdp_draw_share_dialog_style"));
        // initItems runs inside the constructor and calls overridable methods, so overrides run
        // before a subclass's own fields are initialized and must not depend on them.
        initItems();
    }

    private View.OnClickListener dismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setListener(ShareItemListener listener) {
        ShareItemListener realListener = (ShareItemListener) ZeusTransformUtils.wrapperContextForParams(listener, ShareItemListener.class, "com.byted.dpsdklivex");
        this.listener = realListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_draw_share_layout, "layout", "ttdp_draw_share_layout"));
        if (this.getWindow() != null) {
            try {
                // A failure to set the animation is swallowed so that the dialog still opens.
                this.getWindow().setWindowAnimations(ZeusTransformUtils.mapRes(R.style.ttdp_animation_share_style, "style", "ttdp_animation_share_style"));
            } catch (Throwable ignored) {

            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // initViews copies the item list here; changes made to the list after this point are not
        // shown.
        initViews();
    }


    private void initItems() {
        // Copied, so filtering and later removals do not alter the list returned by the settings.
        hiddenItems = new ArrayList<>(getSettingItems());
        if (!hiddenItems.isEmpty()) {
            filterItems(hiddenItems);
        } else {
            hiddenItems = defaultItems();
        }
    }

    public List<String> getSettingItems() {
        return SettingsManager.getInstance().getShareItems();
    }

    // keeps only supported entries, in their configured order and without duplicates
    private void filterItems(List<String> showList) {
        showList = (List<String>) ZeusTransformUtils.wrapperContextForParams(showList, List.class, "com.byted.dpsdklivex");
        // Example: settings ["share", "copy_link", "share", "foo"] with the base allItems give
        // ["share", "copy_link"]; the second "share" is a duplicate and "foo" is unsupported.
        List<String> allShows = new ArrayList<>(showList);
        showList.clear();
        // allItems builds a new list on each call, so it is fetched once rather than once per
        // entry.
        List<String> all = allItems();
        for (int i = 0; i < allShows.size(); i++) {
            String show = (String) ZeusTransformUtils.preCheckCast(allShows.get(i), String.class, "com.byted.dpsdklivex");
            if (all.contains(show) && !showList.contains(show)) {
                showList.add(show);
            }
        }
    }

    public List<String> defaultItems() {
        List<String> items = new ArrayList<>();
        items.add("me");
        items.add("report");
        items.add("copy_link");
        items.add("dislike");
        items.add("privacy_setting");
        return items;
    }

    public List<String> allItems() {
        List<String> items = new ArrayList<>();
        items.add("me");
        items.add("report");
        items.add("copy_link");
        items.add("dislike");
        items.add("privacy_setting");
        items.add("share");
        return items;
    }

    private void initViews() {
        cancelButton = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_share_layout_cancel1, "id", "ttdp_share_layout_cancel1"));
        cancelText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_share_layout_cancel2, "id", "ttdp_share_layout_cancel2")), TextView.class, "com.byted.dpsdklivex");
        cancelButton.setOnClickListener(dismissClick);
        cancelText.setOnClickListener(dismissClick);
        itemList = (RecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_recycler_view, "id", "ttdp_recycler_view")), RecyclerView.class, "com.byted.dpsdklivex");
        itemList.setLayoutManager(new LinearLayoutManager(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), LinearLayoutManager.HORIZONTAL, false));
        // A tap forwards the type and then dismisses; because dismiss clears the listener, no
        // further selections are reported until setListener is called again.
        adapter = new ShareItemAdapter(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), new ShareItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String type) {
                if (listener != null) {
                    listener.onItemSelected(type);
                }
                dismiss();
            }
        });
        // The adapter takes objects, so the strings are copied into a List<Object> as a snapshot
        // taken at creation.
        List<Object> items = new ArrayList<>();
        items.addAll(hiddenItems);
        adapter.addItems(items);
        itemList.setAdapter(adapter);
    }

    /**
     * These setters only remove items; true leaves the list unchanged, and calls made after
     * onCreate do not change the displayed row.
     */
    public void setShareEnabled(boolean shareEnabled) {
        if (!shareEnabled && hiddenItems != null) {
            hiddenItems.remove("share");
        }
    }

    public void setCopyLinkEnabled(boolean copyLinkEnabled) {
        if (!copyLinkEnabled && hiddenItems != null) {
            hiddenItems.remove("copy_link");
        }
    }

    public void setReportEnabled(boolean reportEnabled) {
        if (!reportEnabled && hiddenItems != null) {
            hiddenItems.remove("report");
        }
    }

    public void setDislikeEnabled(boolean dislikeEnabled) {
        if (!dislikeEnabled && hiddenItems != null) {
            hiddenItems.remove("dislike");
        }
    }

    public void setMeEnabled(boolean meEnabled) {
        if (!meEnabled && hiddenItems != null) {
            hiddenItems.remove("me");
        }
    }

    public void setBlockEnabled(boolean blockEnabled) {
        if (!blockEnabled && hiddenItems != null) {
            hiddenItems.remove("block");
        }
    }

    @Override
    public void show() {
        super.show();
        // The layout params are applied after super.show, once the window is displayed, to pin the
        // dialog to the bottom at full width; any failure is ignored.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener means a reused dialog needs setListener again before it reports
        // selections.
        listener = null;
    }

    public interface ShareItemListener {
        void onItemSelected(String shareChannel);
    }

}
