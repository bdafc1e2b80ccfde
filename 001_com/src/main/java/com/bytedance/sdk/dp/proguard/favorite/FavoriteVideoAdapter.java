/*
 * Binds a grid of favourite videos, where each cell shows a cover image and a like count. The
 * constructor fixes one cell size from the profile parameters or the screen width. Every inflated
 * cell and every cover load then uses that size. Binding takes a VideoItem from the adapter's
 * items list, loads its first image as the cover, and makes the cover open DPDrawPlayActivity with
 * the whole list, the clicked position, the view model's offset and the extra parameters.
 */
package com.bytedance.sdk.dp.proguard.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.resource.R;
import com.bytedance.sdk.dp.proguard.viewmodel.FeedViewModel;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class FavoriteVideoAdapter extends BaseFollowAdapter<VideoItem> {

    /**
     * Supplies mWidth and mHeight for the cell size and is passed on to the play activity on each
     * click.
     */
    private final DPWidgetUserProfileParam profileParam;
    private Map<String, Object> extraParams;
    /**
     * Cell size in pixels, computed once in the constructor; while either is 0, inflated cells
     * keep the size from their layout.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public FavoriteVideoAdapter(
            FeedViewModel mViewModel,
            DPWidgetUserProfileParam profileParam,
            Map<String, Object> extraParams
    ) {
        super(mViewModel, DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE);
        this.profileParam = profileParam;
        this.extraParams = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class,
                "com.byted.dpsdklivex");
        calculateItemSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(parent,
                "com.byted.dpsdklivex")),
                ZeusTransformUtils.mapRes(R.layout.ttdp_item_favaorite_video, "layout", "ttdp_item_favaorite_video"),
                parent, false, "com.byted.dpsdklivex");
        // The size is applied only when both values are positive. The null branch covers a view
        // inflated without layout params, so every cell ends up with the same fixed size either
        // way.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            } else {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            }
            itemView.setLayoutParams(layoutParams);
        }
        return new FavoriteVideoHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteVideoHolder fvh = (FavoriteVideoHolder) ZeusTransformUtils.preCheckCast(holder,
                FavoriteVideoHolder.class, "com.byted.dpsdklivex");
        VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(items.get(position), VideoItem.class,
                "com.byted.dpsdklivex");
        bindCover(fvh, item);
        // A new listener is set on each bind. Its position comes from getAdapterPosition at click
        // time, so the launched item matches the current list even after items move.
        fvh.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DPDrawPlayActivity.launchMode16(items, profileParam, holder.getAdapterPosition(),
                        viewModel.getOffset(), extraParams);
            }
        });
        fvh.likeCountView.setText(CommonUtils.formatCount(item.getLikeCount(), 2));
    }

    private void bindCover(FavoriteVideoHolder fvh, VideoItem item) {
        Context context = ZeusTransformUtils.getContext(fvh.itemView, "com.byted.dpsdklivex");
        List<NewsImage> imageList = item.getImageList();
        // Only the first image is used; with no image or an empty URL the cover view stays
        // empty, and a load still pending for the view's previous item is dropped.
        ImageLoader.with(context).load(null).into(fvh.coverView);
        if (imageList != null && !imageList.isEmpty()) {
            NewsImage image = (NewsImage) ZeusTransformUtils.preCheckCast(imageList.get(0), NewsImage.class,
                    "com.byted.dpsdklivex");
            String coverUrl = image.getUrl();
            if (!TextUtils.isEmpty(coverUrl)) {
                // RGB_565 has no alpha channel and uses two bytes per pixel. The bitmap is resized
                // to the cell size and center-cropped, so it fills the cell without distortion.
                ImageLoader.with(context)
                        .load(coverUrl)
                        .tag("home_page")
                        .config(Bitmap.Config.RGB_565)
                        .resize(itemWidth, itemHeight)
                        .centerCrop()
                        .into(fvh.coverView);
            }
        }
    }

    private void calculateItemSize() {
        // Only whether mHeight is zero matters; in both branches a cell's height is derived from
        // its width at the 124:165 ratio.
        int width = profileParam.mWidth;
        int height = profileParam.mHeight;
        // If either value is 0, the screen width is used. Example: on a 1080 px screen where 2 dp
        // is 6 px, the width is (1080 - 6) / 3 = 358.0, so itemWidth is 358 and itemHeight is
        // (int)(358.0 * 165 / 124) = 476.
        if (width == 0 || height == 0) {
            // 标准布局，3列，封面宽高比 124/165
            float itemWidthPx = (ScreenUtils.getScreenWidth(InnerManager.getContext()) - ScreenUtils.dpToPx(2.0F)) * 1.0f / 3;
            itemWidth = (int) itemWidthPx;
            itemHeight = (int) (itemWidthPx * 165 / 124);
        } else {
            // 自定义大小布局
            float itemWidthPx = (ScreenUtils.dpToPx(width) - ScreenUtils.dpToPx(2.0F)) * 1.0f / 3;
            itemWidth = (int) itemWidthPx;
            itemHeight = (int) (itemWidthPx * 165 / 124);
        }
    }

    /**
     * Looks up the cover and like-count views once per holder, so later binds don't search the
     * layout again.
     */
    private static class FavoriteVideoHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView likeCountView;

        public FavoriteVideoHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(
                    R.id.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover")), ImageView.class, "com.byted.dpsdklivex");
            likeCountView = (TextView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(
                    R.id.ttdp_like_count, "id", "ttdp_like_count")), TextView.class, "com.byted.dpsdklivex");
        }
    }
}
