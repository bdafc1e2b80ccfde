/*
 * A list-adapter item that shows one of an author's videos as a cover image with a formatted like
 * count. onBindView takes the explicit cover URL first and otherwise the first entry of the cover
 * list, then loads it at half the cell size. onAttachView sets the cell height from the same
 * one-third-width, 165:125 ratio. Both read the RecyclerView width at call time, so a list that
 * has not been laid out yet (width 0) gives zero-sized cells.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.CommonUtils;

class AuthorVideoHolder extends AdapterItem<VideoItem> {

    /**
     * Only the list's current width is read from this, when binding and when attaching.
     */
    private RecyclerView recyclerView;

    public AuthorVideoHolder(VideoItem data, RecyclerView recyclerView) {
        super(data);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getViewType() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.itemAuthor2Video, "layout", "ttdp_item_author2_video");
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        holder.setText3(ZeusTransformUtils.mapRes(ResourceIds.IdRes.itemAuthor2Like, "id", "ttdp_item_author2_like"), CommonUtils.formatCount(((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getLikeCount(), 2));

        String coverUrl = null;
        if (((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getCover() != null) {
            coverUrl = ((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getCover().getUrl();
        }
        // Fall back to the first cover image when no cover is set
        if (coverUrl == null && ((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getCoverList() != null && !((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getCoverList().isEmpty()) {
            coverUrl = ((NewsImage) ZeusTransformUtils.preCheckCast(((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getCoverList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }

        // Each cell is a third of the list width, with height to width at 165:125. For a 1080 px
        // list the width is 360 and the height is 360*165/125 = 475 after integer division.
        int width = recyclerView.getWidth() / 3;
        int height = width * 165 / 125;
        // The image is requested at half the cell size, 180 x 237 in that example; a null URL is
        // passed through when neither cover source has one.
        holder.setImage(ZeusTransformUtils.mapRes(ResourceIds.IdRes.itemAuthor2Cover, "id", "ttdp_item_author2_cover"), coverUrl, width / 2, height / 2);
    }

    @Override
    public void onAttachView(View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp != null) {
            // Evaluation runs left to right, so this matches the height computed in onBindView
            // (475 for a 1080 px list).
            lp.height = recyclerView.getWidth() / 3 * 165 / 125;
            itemView.setLayoutParams(lp);
        }
    }


}
