/*
 * Item delegate that renders one share action type string as an icon and a title, and reports taps
 * on the row. getIconRes and getTitleRes map each known type to a drawable and a string resource.
 * The click listener is read at tap time, so a listener set after binding still takes effect.
 */
package com.bytedance.sdk.dp.proguard.sharedialog;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

public class ShareItemBinder extends ItemDelegate {

    /**
     * May be null, in which case taps are ignored.
     */
    private ShareItemAdapter.ItemClickListener listener;

    public void setListener(ShareItemAdapter.ItemClickListener listener) {
        ShareItemAdapter.ItemClickListener realListener = (ShareItemAdapter.ItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, ShareItemAdapter.ItemClickListener.class, "com.byted.dpsdklivex");
        this.listener = realListener;
    }
    @Override
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_share_dialog, "layout", "ttdp_item_share_dialog");
    }

    @Override
    public boolean isForItem(Object value, int position) {
        // Accepts every String, including types not mapped below, which bind with -1 resources.
        return ZeusTransformUtils.instanceOf(value, String.class);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, int position) {
        final String itemString = (String) ZeusTransformUtils.preCheckCast(item, String.class, "com.byted.dpsdklivex");
        // The icon is applied as the view's background.
        holder.setBackgroundRes(ZeusTransformUtils.mapRes(R.id.ttdp_iv_icon, "id", "ttdp_iv_icon"), getIconRes(itemString));
        holder.setTextRes(ZeusTransformUtils.mapRes(R.id.ttdp_tv_title, "id", "ttdp_tv_title"), getTitleRes(itemString));

        // Only the row container is clickable; the captured type string, not the position, is
        // passed on, so a rebound view reports its current item.
        holder.setOnClickListener(ZeusTransformUtils.mapRes(R.id.ttdp_ll_channel, "id", "ttdp_ll_channel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(itemString);
                }
            }
        });
    }

    public int getIconRes(String shareType) {
        // -1 remains for any type not listed.
        int iconRes = -1;
        switch (shareType) {
            case "me":
                iconRes = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_mine, "drawable", "ttdp_share_mine");
                break;
            case "report":
                iconRes = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_report, "drawable", "ttdp_share_report");
                break;
            case "copy_link":
                iconRes = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_copylink, "drawable", "ttdp_share_copylink");
                break;
            case "dislike":
                iconRes = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_dislike, "drawable", "ttdp_share_dislike");
                break;
            case "privacy_setting":
                iconRes = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_privacy_setting, "drawable", "ttdp_share_privacy_setting");
                break;
            case "share":
                iconRes = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_to_others, "drawable", "ttdp_share_to_others");
                break;
            // block and unblock share one icon and differ only in their titles.
            case "block":
            case "unblock":
                iconRes = ZeusTransformUtils.mapRes(R.drawable.ttdp_block_icon_white, "drawable", "ttdp_block_icon_white");
                break;
            default:
                break;
        }
        return iconRes;
    }

    /**
     * Each type maps to its own title string resource; unlike the icons, block and unblock get
     * separate titles.
     */
    public int getTitleRes(String shareType) {
        // -1 remains for any type not listed, as in getIconRes.
        int titleRes = -1;
        switch (shareType) {
            case "me":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_str_mine, "string", "ttdp_str_mine");
                break;
            case "report":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_str_report, "string", "ttdp_str_report");
                break;
            case "copy_link":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_str_copylink, "string", "ttdp_str_copylink");
                break;
            case "dislike":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_dislike_index_dislike_text, "string", "ttdp_dislike_index_dislike_text");
                break;
            case "privacy_setting":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_str_privacy_setting, "string", "ttdp_str_privacy_setting");
                break;
            case "share":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_str_share_tag1, "string", "ttdp_str_share_tag1");
                break;
            case "block":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_block_author, "string", "ttdp_block_author");
                break;
            case "unblock":
                titleRes = ZeusTransformUtils.mapRes(R.string.ttdp_unblock_author, "string", "ttdp_unblock_author");
                break;
            default:
                break;
        }
        return titleRes;
    }
}
