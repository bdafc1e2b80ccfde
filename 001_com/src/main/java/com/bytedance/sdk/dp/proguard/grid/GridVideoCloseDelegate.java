/*
 * Supplies grid cells for VideoItem entries in a layout that has a close control. getLayout sets
 * both the width and the height of each cell from the RecyclerView's current width, so the cover
 * is not resized during binding. onBindItem fills the cover, description, author, like count and
 * avatar, applies text sizes taken from SettingsManager, widens the close control's touch area,
 * and sends close clicks to the click handler with the close view. setRecyclerView must be called
 * before getLayout, and setClickHandler before any close click.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class GridVideoCloseDelegate extends ItemDelegate {
    private GridAdAdapter.GridItemClickListener clickHandler;
    private RecyclerView recyclerView;
    private DPWidgetGridParams gridParams;

    public void setClickHandler(GridAdAdapter.GridItemClickListener listener) {
        this.clickHandler = (GridAdAdapter.GridItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, GridAdAdapter.GridItemClickListener.class, "com.byted.dpsdklivex");
    }

    private String source;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setGridParams(DPWidgetGridParams params, String source) {
        this.gridParams = params;
        this.source = source;
    }

    @Override
    public Object getLayout() {
        // The RecyclerView is given as parent without attaching, so the view gets layout params
        // from the list but is not added to it.
        View view = ZeusTransformUtils.inflate(LayoutInflater.from(InnerManager.getContext()), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_grid_video, "layout", "ttdp_item_grid_video"), recyclerView, false, "com.byted.dpsdklivex");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            int parentWidth = recyclerView.getWidth();
            // With a width of 0 (list not laid out yet), the inflated size is kept unchanged.
            if (parentWidth > 0) {
                lp.width = computeCardWidth(parentWidth);
                // Height is computed from the parent width, not from the card width;
                // computeCardHeight derives the card width itself.
                lp.height = computeCardHeight(parentWidth);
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
        // Items of other types, or a null holder, are skipped without changing the views.
        if (holder == null || !ZeusTransformUtils.instanceOf(item, VideoItem.class)) {
            return;
        }

        final VideoItem videoItem = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex");

        // The cover URL comes first from the cover image, then from the first entry of the image
        // list. It stays null when neither has one.
        String videoCover = null;
        if (videoItem.getCoverImage() != null) {
            videoCover = videoItem.getCoverImage().getUrl();
        }
        if (videoCover == null && videoItem.getImageList() != null && !videoItem.getImageList().isEmpty()) {
            videoCover = ((NewsImage) ZeusTransformUtils.preCheckCast(videoItem.getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }
        String author = null;
        String avatar = null;
        // Without user info, author and avatar stay null and are passed to the holder as null.
        if (videoItem.getUserInfo() != null) {
            author = videoItem.getUserInfo().getName();
            avatar = videoItem.getUserInfo().getAvatarUrl();
        }

        holder.setTag(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_layout, "id", "ttdp_grid_item_layout"), videoItem);
        // The cover is made visible on every bind, so a recycled holder shows it whatever its
        // earlier state was.
        holder.setVisible(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover"), true);
        holder.loadImage(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover"), videoCover, ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2,
                ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2);
        holder.setText(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_desc, "id", "ttdp_grid_item_desc"), videoItem.getDescription());
        // Text sizes are read from SettingsManager on every bind, so a changed setting takes
        // effect when cells are bound again.
        holder.setTextSize(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_desc, "id", "ttdp_grid_item_desc"), (float) SettingsManager.getInstance().getDescTextSize());
        // The author name goes through truncateWithEllipsis with a limit of 12 before it is shown.
        holder.setText(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_author, "id", "ttdp_grid_item_author"), CommonUtils.truncateWithEllipsis(author, 12));
        holder.setTextSize(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_author, "id", "ttdp_grid_item_author"), (float) SettingsManager.getInstance().getAuthorTextSize());
        // The formatted like count gets a fixed text suffix appended.
        holder.setText(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_like, "id", "ttdp_grid_item_like"), CommonUtils.formatCount(videoItem.getLikeCount(), 2) + "赞");
        holder.loadImage(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_avatar, "id", "ttdp_grid_item_avatar"), avatar, ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(10.0F));

        // The close view's touch area is enlarged by 20dp, so taps just outside the view still
        // reach its click listener.
        ScreenUtils.expandTouchArea(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_close, "id", "ttdp_grid_item_close")), ScreenUtils.dpToPx(20.0F));
        holder.setOnClickListener(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_close, "id", "ttdp_grid_item_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close view itself is passed as the anchor, together with the position and
                // item captured at bind time.
                clickHandler.onItemClick(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_close, "id", "ttdp_grid_item_close")), position, videoItem);
            }
        });

    }

    public static int computeCardWidth(int parentWidth) {
        // One dp is subtracted from half the parent width. For example, with a parent 1080 px wide
        // and 1dp = 3 px, this gives 540 − 3 = 537 px.
        return (parentWidth / 2) - ScreenUtils.dpToPx(1.0F);
    }

    // Card height keeps a fixed aspect ratio to the card width.
    public static int computeCardHeight(int parentWidth) {
        // Continuing the example, the height is (int)(537 × 1.6149733) = (int) 867.24 = 867 px.
        return (int) (computeCardWidth(parentWidth) * 1.6149733F);
    }
}
