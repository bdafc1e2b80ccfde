/*
 * Builds the index page of the dislike dialog from a layout resource. Clicking its "no dislike"
 * item runs the holder's config confirm action, then marks the owning dialog as dismissing and
 * reports a content touch to it. The constructor only stores its collaborators and a context taken
 * from InnerManager. getView inflates the page and calls initViews, which looks up the child views
 * and hides the last visible group's divider. init and release do nothing.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.InnerManager;

public class DislikeIndexView implements DislikeDialogView {
    private ViewGroup container;
    View noDislikeItem;
    TextView noDislikeText;
    TextView noDislikeDescription;
    Context context;
    DislikeDialog dialog;
    DislikeDialog.ConfigHolder callback;
    DislikeGroup dislikeGroup;

    /**
     * The inflation context comes from InnerManager, not from the owning dialog, so the page's
     * resources are resolved against that context.
     */
    public DislikeIndexView(DislikeGroup data, DislikeDialog owner, DislikeDialog.ConfigHolder holder) {
        DislikeGroup checkedData = (DislikeGroup) ZeusTransformUtils.wrapperContextForParams(data, DislikeGroup.class, "com.byted.dpsdklivex");
        context = ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdklivex");
        dislikeGroup = checkedData;
        dialog = owner;
        callback = holder;
        init();
    }

    /**
     * Inflates a new container on every call and replaces the field, so views found by an earlier
     * call are no longer the ones returned.
     */
    @Override
    public View getView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup checkedContainer = (ViewGroup) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.inflate(layoutInflater, ZeusTransformUtils.mapRes(R.layout.ttdp_dislike_dialog_index_layout, "layout", "ttdp_dislike_dialog_index_layout"), null, "com.byted.dpsdklivex"), ViewGroup.class, "com.byted.dpsdklivex");
        container = checkedContainer;
        initViews();
        return container;
    }

    private void init() {
    }

    /**
     * Without a holder or a config, a click does nothing at all: the dialog is neither marked
     * dismissing nor told about the touch.
     */
    private void onNotInterestedClicked() {
        //如果不为空
        if (callback == null || callback.config == null) {
            return;
        }
        // The dislike-confirmed callback runs before the dialog is marked dismissing and told
        // about the touch.
        callback.config.onDislikeConfirmed();
        dialog.setDismissing(true);
        dialog.onContentTouched();
    }

    /**
     * Needs container to be set first, as getView does; calling it earlier throws a
     * NullPointerException. The two text views are looked up inside the item, not in the whole
     * container.
     */
    public void initViews() {
        noDislikeItem = container.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_dislike_no_dislike_item, "id", "ttdp_dislike_no_dislike_item"));
        noDislikeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotInterestedClicked();
            }
        });
        noDislikeText = (TextView) ZeusTransformUtils.preCheckCast(noDislikeItem.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_dislike_no_dislike_text, "id", "ttdp_dislike_no_dislike_text")), TextView.class, "com.byted.dpsdklivex");
        noDislikeDescription = (TextView) ZeusTransformUtils.preCheckCast(noDislikeItem.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_dislike_no_dislike_description, "id", "ttdp_dislike_no_dislike_description")), TextView.class, "com.byted.dpsdklivex");
        hideLastDivider();
    }

    // Hides the divider of the last visible item group
    private void hideLastDivider() {
        // Scans children from the last one backwards and stops at the first visible ViewGroup,
        // even if that group has no view tagged "divider". Non-ViewGroup children are skipped, and
        // INVISIBLE keeps the divider's space in the layout.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View childView = container.getChildAt(i);
            if (ZeusTransformUtils.instanceOf(childView, ViewGroup.class) && childView.getVisibility() == View.VISIBLE) {
                View divider = childView.findViewWithTag("divider");
                if (divider != null) {
                    divider.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void release() {
    }
}
