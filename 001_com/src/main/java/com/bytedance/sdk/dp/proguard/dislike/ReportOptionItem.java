/*
 * Binds ReportOption entries to a radio-button row in a list and reports each tap to a
 * ReportOptionList.OnSelectListener. The delegate remembers the last tapped position, so the
 * listener receives both the new and the previous position on every tap. setOnSelectListener must
 * be called before any row is tapped, because the click handler calls the listener directly.
 */
package com.bytedance.sdk.dp.proguard.dislike;

import android.view.View;
import android.widget.RadioButton;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.ReportOption;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

class ReportOptionItem extends ItemDelegate {
    private ReportOptionList.OnSelectListener onSelectListener;
    /**
     * -1 means no row has been tapped yet; that value is passed as the previous position on the
     * first tap.
     */
    private int selectedPosition = -1;

    public void setOnSelectListener(ReportOptionList.OnSelectListener listener) {
        onSelectListener = (ReportOptionList.OnSelectListener) ZeusTransformUtils.wrapperContextForParams(listener, ReportOptionList.OnSelectListener.class, "com.byted.dpsdklivex");
    }

    @Override
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_report_list, "layout", "ttdp_item_report_list");
    }

    @Override
    public boolean isForItem(Object item, int index) {
        // Only ReportOption instances are claimed by this delegate, and onBindItem repeats the
        // check before casting.
        return ZeusTransformUtils.instanceOf(item, ReportOption.class);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, int index) {
        if (holder != null && ZeusTransformUtils.instanceOf(item, ReportOption.class)) {
            // The index is copied into a final local so the click handler reports the position
            // this row was bound with.
            final int position = index;
            final ReportOption option = (ReportOption) ZeusTransformUtils.preCheckCast(item, ReportOption.class, "com.byted.dpsdklivex");
            holder.setText(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_item_radio_btn, "id", "ttdp_item_radio_btn"), option.getText());
            holder.setOnClickListener(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_item_radio_btn, "id", "ttdp_item_radio_btn"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // needSelect is true only for options whose type is 321.
                    boolean needSelect = option.getType() == 321;
                    // The listener runs before selectedPosition is updated, so it sees the old
                    // value: tapping row 2 first gives (2, option, -1), then tapping row 0 gives
                    // (0, option, 2).
                    ReportOptionItem.this.onSelectListener.onSelect(position, option,
                            ReportOptionItem.this.selectedPosition, needSelect);
                    ReportOptionItem.this.selectedPosition = position;
                    ((RadioButton) ZeusTransformUtils.preCheckCast(
                            holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_item_radio_btn, "id", "ttdp_item_radio_btn")), RadioButton.class, "com.byted.dpsdklivex"))
                            .setChecked(true);
                }
            });
        }

    }
}
