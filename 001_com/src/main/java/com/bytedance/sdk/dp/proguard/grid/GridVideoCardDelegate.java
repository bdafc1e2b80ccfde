/*
 * Supplies grid cells for VideoItem entries in a card layout that spans half the list width.
 * getLayout inflates the card against the RecyclerView, sets its width from the RecyclerView's
 * current width, and keeps that width in cardWidth. onBindItem reads cardWidth to size the cover
 * at a fixed ratio, then fills the cover, description, author, like count and avatar, and hooks a
 * long press to the click handler. setRecyclerView must be called before getLayout, which reads
 * the field both for inflation and for width. The click handler must be set before any long press
 * happens.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class GridVideoCardDelegate extends ItemDelegate {
    private GridAdAdapter.GridItemClickListener clickHandler;
    private RecyclerView recyclerView;
    private DPWidgetGridParams gridParams;

    public void setClickHandler(GridAdAdapter.GridItemClickListener listener) {
        this.clickHandler = (GridAdAdapter.GridItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, GridAdAdapter.GridItemClickListener.class, "com.byted.dpsdklivex");
    }

    private String source;
    /**
     * Shared by all cards of this delegate and set by the last getLayout that saw a positive
     * parent width. It stays 0 until then, and while it is 0 onBindItem leaves the cover at its
     * layout size.
     */
    private int cardWidth;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setGridParams(DPWidgetGridParams params, String source) {
        this.gridParams = params;
        this.source = source;
    }

    @Override
    public Object getLayout() {
        // The RecyclerView is given as parent with attach set to false, so the inflated view gets
        // layout params from the list but is not added to it.
        View view = ZeusTransformUtils.inflate(LayoutInflater.from(InnerManager.getContext()), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_grid_video_card, "layout", "ttdp_item_grid_video_card"), recyclerView, false, "com.byted.dpsdklivex");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            int parentWidth = recyclerView.getWidth();
            // A width of 0 means the list has not been laid out yet. In that case the inflated
            // width is kept and cardWidth is not updated.
            if (parentWidth > 0) {
                lp.width = computeCardWidth(parentWidth);
                // Only the width is fixed here. The height wraps the content, so it follows the
                // cover height set at bind time plus the text rows.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cardWidth = lp.width;
            }
            view.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public boolean isForItem(Object item, int position) {
        return ZeusTransformUtils.instanceOf(item, VideoItem.class);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, final Object item, final int position) {
        // Items of other types, or a null holder, are skipped without touching the views.
        if (holder == null || !ZeusTransformUtils.instanceOf(item, VideoItem.class)) {
            return;
        }
        final VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");
        // The cover URL comes from the cover image. If the cover image is missing or its URL is
        // null, the first entry of the image list is used. If neither gives a URL, null is passed
        // to loadImage.
        String videoCover = null;
        if (videoItem.getCoverImage() != null) {
            videoCover = videoItem.getCoverImage().getUrl();
        }
        if (videoCover == null && videoItem.getImageList() != null && !videoItem.getImageList().isEmpty()) {
            videoCover = ((NewsImage) ZeusTransformUtils.preCheckCast(videoItem.getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }
        String author = null;
        String avatar = null;
        // Without user info, author and avatar stay null and are handed to the holder as null.
        if (videoItem.getUserInfo() != null) {
            author = videoItem.getUserInfo().getName();
            avatar = videoItem.getUserInfo().getAvatarUrl();
        }

        ImageView coverView = (ImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover")), ImageView.class, "com.byted.dpsdklivex");
        // The cover is resized to the remembered card width. The cast requires the cover to sit
        // inside a RelativeLayout in the card layout.
        if (cardWidth > 0) {
            RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) ZeusTransformUtils.preCheckCast(coverView.getLayoutParams(), RelativeLayout.LayoutParams.class, "com.byted.dpsdklivex");
            coverLp.width = cardWidth;
            coverLp.height = computeCardHeight(cardWidth);
            coverView.setLayoutParams(coverLp);
        }


        holder.setTag(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_layout, "id", "ttdp_grid_item_layout"), videoItem);
        // The cover image is requested at half the screen width by half the screen height.
        holder.loadImage(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover"), videoCover, ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2,
                ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2);
        holder.setText(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_desc, "id", "ttdp_grid_item_desc"), videoItem.getDescription());
        holder.setText(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_author, "id", "ttdp_grid_item_author"), author);
        holder.setText(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_like, "id", "ttdp_grid_item_like"), CommonUtils.formatCount(videoItem.getLikeCount(), 2));
        holder.loadImage(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_avatar, "id", "ttdp_grid_item_avatar"), avatar, ScreenUtils.dpToPx(16.0F), ScreenUtils.dpToPx(16.0F));

        // The long-press listener goes on the whole item layout and passes the separate anchor
        // view to the handler. Returning true consumes the long press, so no ordinary click
        // follows it.
        holder.setOnLongClickListener(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_layout, "id", "ttdp_grid_item_layout"), new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // position and videoItem are captured at bind time, so the handler gets the values
                // from the most recent bind of this holder.
                clickHandler.onItemClick(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_anchor_view, "id", "ttdp_grid_item_anchor_view")), position, videoItem);
                return true;
            }
        });
    }

    /**
     * Integer division rounds down: a parent 1081 px wide gives a card 540 px wide.
     */
    public static int computeCardWidth(int parentWidth) {
        return parentWidth / 2;
    }

    // Cover height keeps a fixed aspect ratio to the card width.
    public static int computeCardHeight(int cardWidth) {
        // For example, a card width of 540 gives (int)(540 × 1.2108433) = (int) 653.86 = 653 px.
        return (int) (cardWidth * 1.2108433F);
    }
}
