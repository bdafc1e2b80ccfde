/*
 * A vertical RecyclerView that shows its rows through a RelatedAdapter it creates in the
 * constructor, with a thin inset divider between rows. Callers fill it with setData, which
 * replaces the whole list and hides the view when the list ends up empty. The other setters pass
 * their argument straight to the adapter.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.decoration.ListDividerDecoration;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

public class DPNewsRelatedView extends RecyclerView {

    /**
     * Assigned only in initView, which the constructor calls. Each method checks for null, which
     * matters only if a call arrives before initView has run.
     */
    private RelatedAdapter adapter;

    public DPNewsRelatedView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
        initView((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    private void initView(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        adapter = new RelatedAdapter(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        ListDividerDecoration decoration = new ListDividerDecoration(RecyclerView.VERTICAL);
        // The string is #AARRGGBB, so the divider is near-black at alpha 0x0F, which is 15 of 255
        // or about 6% opacity.
        decoration.setDividerColor(Color.parseColor("#0f202225"));
        // Both offsets are 20dp converted to pixels for the current screen and are applied as the
        // decoration's start and end offsets.
        decoration.setStartOffset(ScreenUtils.dpToPx(20.0F));
        decoration.setEndOffset(ScreenUtils.dpToPx(20.0F));
        addItemDecoration(decoration);
    }

    public void setData(List data) {
        data = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdklivex");
        if (adapter != null) {
            // Clearing before adding makes setData a full replacement rather than an append, so an
            // empty list leaves the adapter with no items.
            adapter.clearItems();
            adapter.addItems(data);
        }

        // Visibility is worked out from the adapter's count after the update. An empty result
        // therefore collapses the view with GONE, and it takes no layout space.
        setVisibility((adapter != null && adapter.getItemCount() > 0) ? VISIBLE : GONE);
    }

    public void updateItemAt(int pos) {
        if (adapter != null) {
            adapter.removeItem(pos);
        }
    }

    public void setListener(RelatedAdapter.RelatedHost host) {
        host = (RelatedAdapter.RelatedHost) ZeusTransformUtils.wrapperContextForParams(host, RelatedAdapter.RelatedHost.class, "com.byted.dpsdklivex");
        if (adapter != null) {
            adapter.setHost(host);
        }
    }

    public void setMaxShow(int num) {
        if (adapter != null) {
            // The count is handed to the adapter as its ad start index.
            adapter.setAdStartIndex(num);
        }
    }

    public boolean hasContent() {
        // Returns false when there is no adapter; otherwise it returns whatever hasMoreItems
        // reports.
        return adapter != null && adapter.hasMoreItems();
    }
}
