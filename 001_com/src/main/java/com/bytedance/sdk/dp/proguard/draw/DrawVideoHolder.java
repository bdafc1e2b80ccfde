/*
 * List item for one video in the draw mix dialog. The layout id also serves as the view type.
 * onBindView fills the title, duration, like count and cover image, then sets the row background
 * according to mix mode. An item that fails isValid() is not bound at all, and setMixMode only
 * takes effect at the next bind.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;

public class DrawVideoHolder extends AdapterItem<VideoItem> {

    /**
     * Chooses the row background in onBindView; false unless setMixMode changes it.
     */
    private boolean mMixMode;

    public DrawVideoHolder(VideoItem item) {
        super(item);
    }

    @Override
    public int getViewType() {
        // The mapped layout resource id serves as the view type, so every holder of this class
        // shares one type.
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.drawMixDialogItem, "layout", "ttdp_draw_mix_dialog_item_view");
    }

    public void setMixMode(boolean mixMode) {
        mMixMode = mixMode;
    }

    @Override
    public void onBindView(ItemViewHolder holder) {
        // An invalid item returns before any view is touched, so none of its fields are shown.
        if (!((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).isValid()) {
            return;
        }
        // The episode index comes before the " | " separator and the title follows it; index 3
        // with title Foo ends in " | Foo".
        String title = "第" + ((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getEpisode().getIndex() + "集 | " + ((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getTitle();
        // indexOf returns the first '|', and the span below covers exactly that one character, in
        // white at alpha 127 of 255.
        SpannableString ss = new SpannableString(title);
        // Dim the separator between episode and title
        ss.setSpan(new ForegroundColorSpan(Color.argb(127, 255, 255, 255)), title.indexOf("|"), title.indexOf("|") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.videoTitle, "id", "ttdp_video_title")), TextView.class, "com.byted.dpsdklivex")).setText(ss);
        // The raw duration is turned into display text by CommonUtils.formatDuration.
        holder.setText3(ZeusTransformUtils.mapRes(ResourceIds.IdRes.videoDuration, "id", "ttdp_video_duration"), CommonUtils.formatDuration(((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getDuration()));
        // The like count is set only when the item has a like state; otherwise this bind leaves
        // that view's text unchanged.
        if (((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getLikeState() != null) {
            holder.setText3(ZeusTransformUtils.mapRes(ResourceIds.IdRes.videoLikeCount, "id", "ttdp_video_like_count"), CommonUtils.formatCount(((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getDiggCount(), 2));
        }
        String cover = null;
        if (((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getCoverImage() != null) {
            cover = ((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getCoverImage().getUrl();
        }
        // Fall back to the first image when there is no cover
        if (cover == null && ((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getImageList() != null && !((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getImageList().isEmpty()) {
            cover = ((NewsImage) ZeusTransformUtils.preCheckCast(((VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex")).getImageList().get(0), NewsImage.class, "com.byted.dpsdklivex")).getUrl();
        }
        // The cover view gets center crop and a corner radius of 2 before the image loads.
        DPRoundImageView imageView = (DPRoundImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.videoCover, "id", "ttdp_video_cover")), DPRoundImageView.class, "com.byted.dpsdklivex");
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(2);
        // Loads with the inner context, cache key draw_video, RGB_565 decoding (two bytes per
        // pixel, no alpha) and disk caching. cover can still be null here when the item has
        // neither a cover URL nor any image.
        ImageLoader.with(InnerManager.getContext())
                .load(cover)
                .key("draw_video")
                .format(Bitmap.Config.RGB_565)
                .build()
                .diskCache()
                .into(imageView);

        // Mix mode uses 0x0FFFFFFF, white at alpha 0x0F, so the row is nearly transparent;
        // otherwise 0xFF1A1B20 gives an opaque dark grey.
        if (mMixMode) {
            holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.drawMixItemLayout, "id", "ttdp_draw_mix_item_layout")).setBackgroundColor(0x0FFFFFFF);
        } else {
            holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.drawMixItemLayout, "id", "ttdp_draw_mix_item_layout")).setBackgroundColor(0xFF1A1B20);
        }
    }
}
