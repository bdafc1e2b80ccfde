/*
 * Renders related-news entries that are videos as a row with a title, a shortened source, a
 * formatted duration, a watch count and a cover image, and handles taps on them. A tap opens a
 * detail page for the tapped item and asks the host to refresh. It then reports the click to the
 * widget listener if one is set, and marks the item as read on the item itself and in the shared
 * LikeCache. The row's read colour comes from those same two sources. setParams must be called
 * before any tap, because onItemClick uses params without a null check.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.news.NewsReporter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.HashMap;
import java.util.Map;

class RelatedNewsVideoBinder extends ItemDelegate {

    /**
     * Host of the related list; it supplies the item id, the group id, the news data and the
     * refresh callback used when an item is tapped.
     */
    private RelatedAdapter.RelatedHost params;

    public void setParams(RelatedAdapter.RelatedHost params) {
        this.params = params;
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_item_news_related_video;
    }

    @Override
    public boolean isForItem(Object item, int position) {
        // Non-VideoItems are rejected, and a VideoItem is accepted exactly when isVideo is true,
        // the reverse of RelatedNewsImageBinder.
        VideoItem article = item instanceof VideoItem ? (VideoItem) item : null;
        if (article == null) {
            return false;
        }
        article.getImageType();
        return article.isVideo();
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof VideoItem)) {
            return;
        }
        VideoItem article = (VideoItem) item;
        holder.setText2(R.id.ttdp_news_title, article.getTitle());
        // The source is cut to 12 characters with an ellipsis.
        holder.setText2(R.id.ttdp_news_source, CommonUtils.truncateWithEllipsis(article.getSource(), 12));

        holder.setText2(R.id.ttdp_news_tv_video_duration, CommonUtils.formatDuration(article.getVideoDuration()));

        // The watch count is shown in the comment-count view. At 10000 or more it is reduced by
        // integer division and given the 万 unit, so 25000 shows as "2万" and 9999 shows as "9999".
        int commentCount = article.getWatchCount();
        String commentUnit = "";
        if (commentCount >= 10000) {
            commentCount /= 10000;
            commentUnit = "万";
        }
        holder.setText2(R.id.ttdp_news_comment_count, commentCount + commentUnit);


        // The unread colour is used only when neither the item flag nor LikeCache marks the group
        // id as read.
        if (!article.isRead() && !LikeCache.getInstance().isRead(article.getGroupId())) {
            holder.setTextColor2(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                    .getColor(R.color.ttdp_news_title_text_color));
        } else {
            holder.setTextColor2(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                    .getColor(R.color.ttdp_news_source_text_color));
        }

        String coverImage = null;
        // The video cover URL is preferred; if there is no video cover, or its URL is null, the
        // first entry of the cover list is used instead.
        if (article.getVideoCover() != null) {
            coverImage = article.getVideoCover().getUrl();
        }
        // If both sources are missing, coverImage stays null and is passed to setImage as it is.
        if (coverImage == null) {
            if (article.getCoverList() != null && !article.getCoverList().isEmpty()) {
                NewsImage newsImage = article.getCoverList().get(0);
                coverImage = newsImage.getUrl();
            }
        }
        // The requested size is half of each dimension resource, the same sizing the image binder
        // uses.
        holder.setImage(R.id.ttdp_news_video_image, coverImage,
                InnerManager.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                InnerManager.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
    }

    @Override
    public void onItemClick(ItemViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof VideoItem)) {
            return;
        }
        VideoItem article = (VideoItem) item;
        // The detail page is launched with banner info, the category, the originating group id,
        // the article and the widget params, and then the host is refreshed.
        DPNewsDetailActivity.start(NewsDetailParams.create()
                .setBannerInfo(true, params.getItemId())
                .setCategory(params.getNewsData().category)
                .setFromGroupId(params.getGroupId())
                .setArticle(article)
                .setParams(params.getNewsData().widgetParams));
        params.onRefresh();

        // The map is reported only when both the widget params and their listener exist.
        if (params.getNewsData().widgetParams != null && params.getNewsData().widgetParams.mListener != null) {
            // Report the clicked related news to the host listener
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", article.getGroupId());
            map.put("category_name", params.getNewsData().category);
            map.put("enter_from", NewsReporter.resolveEnterFrom(params.getNewsData().category, true));
            map.put("content_type", article.isVideo() ? "video" : "text");
            map.put("title", article.getTitle());
            map.put("video_duration", article.getVideoDuration());
            map.put("video_size", article.getVideoSize());
            map.put("category", article.getCategory());
            // author_name is omitted when the article has no author.
            if (article.getAuthor() != null) {
                map.put("author_name", article.getAuthor().getName());
            }
            map.put("is_stick", article.isStick());
            map.put("cover_list", article.getCoverList());
            params.getNewsData().widgetParams.mListener.onDPRelatedNewsClick(map);
        }

        // The title is recoloured immediately, and the group id is recorded in LikeCache so later
        // binds also treat it as read.
        article.setRead(true);
        holder.setTextColor2(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                .getColor(R.color.ttdp_news_source_text_color));
        LikeCache.getInstance().markRead(article.getGroupId());
    }
}
